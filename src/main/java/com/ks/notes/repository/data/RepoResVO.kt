/*
 * Pairs RepoResData entries with a code, a message and an operation that may be null.
 */
package com.ks.notes.repository.data

data class RepoResVO(
    val code: Int,
    val data: List<RepoResData>,
    val msg: String,
    val operation: String?
)
