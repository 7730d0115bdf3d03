/*
 * Response wrapper pairing a code and message with one MemberDetailData payload.
 */
package com.ks.notes.manager.data

data class MemberDetailVO(
    val code: Int,
    val data: MemberDetailData,
    val msg: String
)
