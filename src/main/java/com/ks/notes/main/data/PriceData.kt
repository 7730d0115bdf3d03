/*
 * Holds one price record; every price, date and year value is kept as a string.
 */
package com.ks.notes.main.data

data class PriceData (
    val desc: String,
    val end_date: String,
    val original_price: String,
    val promot: Boolean,
    val promot_price: String,
    val year: String
)
