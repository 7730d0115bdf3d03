/*
 * Response wrapper: member list plus status code, message and optional operation.
 */
package com.ks.notes.manager.data

data class MemberVO(
    val data: List<MemberData>,
    val code: Int,
    val msg: String,
    val operation: String?
)
