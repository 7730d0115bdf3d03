/*
 * Groups a shelf's id and name with its list of layers.
 */
package com.ks.notes.repository.data

data class Shelve(
    val id: Int,
    val layer: List<ShelveLayer>,
    val name: String
)
