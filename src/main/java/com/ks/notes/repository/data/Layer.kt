/*
 * Holds a layer's drawers; its text form is just its code.
 */
package com.ks.notes.repository.data

data class Layer(
    val code: Int,
    val drawer: List<Drawer>,
    val id: Int
) {
    override fun toString(): String {
        return "$code"
    }
}
