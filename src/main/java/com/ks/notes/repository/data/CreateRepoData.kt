/*
 * Describes a repository by its id and name, together with the list of Shelve entries it holds.
 */
package com.ks.notes.repository.data

data class CreateRepoData(
    val id: Int,
    val repoName: String,
    val shelves: List<Shelve>
)
