/*
 * Holds an id, a name and a Layer list, and its toString returns only the name.
 */
package com.ks.notes.repository.data

data class RepoDetailData(
    val id: Int,
    val layer: List<Layer>,
    val name: String
){
    override fun toString(): String = name
}
