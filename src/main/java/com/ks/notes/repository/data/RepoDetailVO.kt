/*
 * Pairs a list of RepoDetailData entries with an integer code and a message.
 */
package com.ks.notes.repository.data

data class RepoDetailVO(
    val `data`: List<RepoDetailData>,
    val code: Int,
    val msg: String
)
