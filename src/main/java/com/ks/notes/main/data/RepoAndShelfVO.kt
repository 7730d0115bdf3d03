/*
 * Response wrapper carrying a list of RepoAndShelfData rows plus code and message.
 */
package com.ks.notes.main.data

data class RepoAndShelfVO (
    val data: List<RepoAndShelfData>,
    val code: Int,
    val msg: String
)
