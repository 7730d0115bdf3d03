/*
 * Role detail: numeric id, role and group as RoleData, plus a Rolesuperior.
 */
package com.ks.notes.manager.data

data class RoleDetailData(
    val id: Int,
    val role: RoleData,
    val group: RoleData,
    val superior: Rolesuperior
)
