/*
 * A name and id pair; the id is kept as a string here.
 */
package com.ks.notes.manager.data

data class RoleData(
    val name: String,
    val id: String
)
