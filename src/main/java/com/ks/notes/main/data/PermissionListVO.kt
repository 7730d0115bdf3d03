/*
 * Wraps a PermissionList with a numeric code and message text.
 */
package com.ks.notes.main.data

data class PermissionListVO(
    val code: Int,
    val msg: String,
    val data: PermissionList
)
