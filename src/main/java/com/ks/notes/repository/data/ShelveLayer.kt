/*
 * One shelf layer, held as an id, a code and a drawer number.
 */
package com.ks.notes.repository.data

data class ShelveLayer(
    val id: Int,
    val code: Int,
    val drawer: Int
)
