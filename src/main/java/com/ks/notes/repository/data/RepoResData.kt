/*
 * Holds an id and a name, with total money as a string and total quantity as an integer.
 */
package com.ks.notes.repository.data

data class RepoResData(
    val id: Int,
    val name: String,
    val total_money: String,
    val total_quantity: Int
)
