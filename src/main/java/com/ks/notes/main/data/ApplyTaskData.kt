/*
 * One application task: its audit entries, status values, remark, detail link, and unread and
 * undone flags.
 */
package com.ks.notes.main.data

data class ApplyTaskData(
    val audit: List<Audit>,
    val date: String,
    val id: Int,
    val name: String,
    val status: Int,
    val remark: String,
    val audit_status: String,
    val superior_quantity: Int,
    val detail_url: String,
    val order_status: Int,
    val unread: Boolean,
    val undone: Boolean
)
