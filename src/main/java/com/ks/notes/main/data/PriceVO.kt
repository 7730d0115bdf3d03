/*
 * Wraps a PriceData payload together with a numeric code and a message.
 */
package com.ks.notes.main.data

data class PriceVO (
    val data: PriceData,
    val code: Int,
    val msg: String
)
