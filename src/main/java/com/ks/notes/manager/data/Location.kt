/*
 * Immutable location record; toString returns only the name field.
 */
package com.ks.notes.manager.data

data class Location(
    val ban: String,
    val groupId: Int,
    val name: String
) {
    override fun toString(): String {
        return name
    }
}
