/*
 * Repo record with its shelf list; isCheck is the only mutable field.
 */
package com.ks.notes.main.data

data class Repo (
    val id: Int,
    val single: String,
    val total: String,
    val is_group: Boolean,
    val name: String,
    val shelf: ArrayList<Shelf>,
    var isCheck: Boolean

) {
    /**
     * Returns name alone instead of the generated data-class form.
     */
    override fun toString(): String {
        return name
    }
}
