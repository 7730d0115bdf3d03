/*
 * Response wrapper pairing a code and message with a list of member groups.
 */
package com.ks.notes.manager.data

data class MemberGroupListVO(
    val code: Int,
    val data: List<MemberGroupListData>,
    val msg: String
)
