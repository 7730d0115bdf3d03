/*
 * Response wrapper for GroupData entries with a code, a message and an optional operation string.
 */
package com.ks.notes.manager.data

data class GroupVO(
    val data: List<GroupData>,
    val code: Int,
    val msg: String,
    val operation: String?
)
