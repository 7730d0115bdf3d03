/*
 * Holds an id, a name, a group flag, a shelf count and total money as a float.
 */
package com.ks.notes.repository.data

data class RepositoryListData(
    val id: Int,
    val is_group: Boolean,
    val name: String,
    val shelves: Int,
    val total_money: Float
)
