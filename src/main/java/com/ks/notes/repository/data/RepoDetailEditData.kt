/*
 * Holds an id and a name with a list of Shelve entries.
 */
package com.ks.notes.repository.data

data class RepoDetailEditData(
    val id: Int,
    val name: String,
    val shelf: List<Shelve>
)
