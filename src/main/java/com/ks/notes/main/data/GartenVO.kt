/*
 * Wraps a list of GartenData items together with a numeric code and message.
 */
package com.ks.notes.main.data

data class GartenVO(
    val `data`: List<GartenData>,
    val code: Int,
    val msg: String
)
