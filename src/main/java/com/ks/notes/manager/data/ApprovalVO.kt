/*
 * Response wrapper holding ApprovalData entries, a status code and a message.
 */
package com.ks.notes.manager.data

data class ApprovalVO (
    val data: List<ApprovalData>,
    val code: Int,
    val msg: String
)
