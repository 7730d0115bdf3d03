/*
 * Repository entry with a name and an id; isCheck is a mutable selection flag.
 */
package com.ks.notes.manager.data

data class BorrowRepoData(
    val name: String,
    val repo_id: Int,
    var isCheck: Boolean
)
