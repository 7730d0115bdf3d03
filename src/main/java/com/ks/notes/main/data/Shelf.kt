/*
 * Shelf with an id and name, plus mutable isChecked and sCount fields.
 */
package com.ks.notes.main.data

data class Shelf(val id: Int, val name: String, var isChecked: Boolean, var sCount: Int)
