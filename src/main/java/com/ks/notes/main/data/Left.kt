/*
 * Groups repos and categories under one id; toString shows only name.
 */
package com.ks.notes.main.data

data class Left(
    val id: Int,
    val name: String,
    val repo: List<Repo>,
    val category: List<Category>
) {
    override fun toString(): String {
        return name
    }
}
