/*
 * Pairs a single and a total value, both held as text.
 */
package com.ks.notes.main.data

data class Purchase(
    val single: String,
    val total: String
)
