/*
 * Wraps one CreateRepoData payload together with an integer code and a message string.
 */
package com.ks.notes.repository.data

data class CreateRepoVO(
    val data: CreateRepoData,
    val code: Int,
    val msg: String
)
