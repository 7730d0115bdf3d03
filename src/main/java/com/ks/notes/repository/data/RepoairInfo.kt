/*
 * Holds a goods id, location, quantity and repo id, all kept as strings.
 */
package com.ks.notes.repository.data

data class RepoairInfo(
    val goodsId: String,
    val location: String,
    val quantity: String,
    val repoId: String
)
