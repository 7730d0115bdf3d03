/*
 * Pairs an id and name with a list of Repo values, and displays as its name.
 */
package com.ks.notes.main.data

data class Right(val id: Int, val name: String, val repo: List<Repo>) {
    override fun toString(): String {
        return "$name";
    }
}
