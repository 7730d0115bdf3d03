/*
 * One user record: avatar, id, mobile, username and roles as one string.
 */
package com.ks.notes.manager.data

data class ObtainData(
    val head_img: String,
    val id: Int,
    val mobile: String,
    val roles: String,
    val username: String
)
