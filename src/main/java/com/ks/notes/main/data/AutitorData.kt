/*
 * One AutitorVO entry: a user's id, name, role and head image.
 */
package com.ks.notes.main.data

data class AutitorData(
    val head_img: String,
    val id: Int,
    val role: String,
    val username: String
)
