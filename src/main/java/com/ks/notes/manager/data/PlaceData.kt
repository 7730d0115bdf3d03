/*
 * A description paired with a list of Location entries.
 */
package com.ks.notes.manager.data

data class PlaceData(
    val desc: String,
    val location: List<Location>
)
