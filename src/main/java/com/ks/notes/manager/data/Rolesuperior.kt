/*
 * Holds four nullable strings: id, head image, username and role.
 */
package com.ks.notes.manager.data

data class Rolesuperior(
    val id: String?,
    val head_img: String?,
    val username: String?,
    val role: String?
)
