/*
 * Response wrapper pairing a code and message with a list of member jobs.
 */
package com.ks.notes.manager.data

data class MemberJobListVO(
    val code: Int,
    val data: List<MemberJobListData>,
    val msg: String
)
