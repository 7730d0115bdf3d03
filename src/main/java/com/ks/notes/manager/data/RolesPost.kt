/*
 * Request body carrying group, role and superior identifiers, all as strings.
 */
package com.ks.notes.manager.data

data class RolesPost(
    val groupId: String,
    val kgRoleId: String,
    val superior: String
)
