/*
 * Immutable record holding a manager role's id, name, role and description strings.
 */
package com.ks.notes.manager.data

data class ManagerRole(
    val desc: String,
    val id: String,
    val name: String,
    val role: String
)
