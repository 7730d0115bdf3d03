/*
 * Wraps one RoleDetailData with a status code and message.
 */
package com.ks.notes.manager.data

data class RoleDetailVO(
    val code: Int,
    val msg: String,
    val data: RoleDetailData
)
