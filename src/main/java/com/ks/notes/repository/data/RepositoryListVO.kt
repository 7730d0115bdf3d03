/*
 * Pairs RepositoryListData entries with a code, a message and an operation that may be null.
 */
package com.ks.notes.repository.data

data class RepositoryListVO(
    val data: List<RepositoryListData>,
    val code: Int,
    val msg: String,
    val operation: String?
)
