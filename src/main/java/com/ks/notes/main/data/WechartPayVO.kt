/*
 * Wraps a single WechartData with a numeric code and message string.
 */
package com.ks.notes.main.data

data class WechartPayVO(
        val code: Int,
        val msg: String,
        val data: WechartData
)
