/*
 * Pairs a drawer's integer code with its integer id.
 */
package com.ks.notes.repository.data

data class Drawer(
    val code: Int,
    val id: Int
){
    /**
     * Printing or string-joining a Drawer shows only its code, so a drawer with code 12 and id 7
     * appears as 12; equality and hashing still compare both fields.
     */
    override fun toString(): String {
        return code.toString()
    }
}
