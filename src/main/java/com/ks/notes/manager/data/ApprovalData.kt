/*
 * A code and name pair, one entry in an approval list.
 */
package com.ks.notes.manager.data

data class ApprovalData(
    val code: Int,
    val name: String
)
