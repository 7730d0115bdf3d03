/*
 * Response wrapper holding BorrowRepoData entries, a status code and a message.
 */
package com.ks.notes.manager.data

data class BorrowRepoVO(
    val code: Int,
    val data: List<BorrowRepoData>,
    val msg: String
)
