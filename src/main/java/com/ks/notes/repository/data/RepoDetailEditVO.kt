/*
 * Pairs one RepoDetailEditData with an integer code and a message.
 */
package com.ks.notes.repository.data

data class RepoDetailEditVO(
    val `data`: RepoDetailEditData,
    val code: Int,
    val msg: String
)
