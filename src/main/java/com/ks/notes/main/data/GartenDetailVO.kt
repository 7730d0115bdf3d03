/*
 * Wraps a single GartenDetailData together with a numeric code and message.
 */
package com.ks.notes.main.data

data class GartenDetailVO(
    val `data`: GartenDetailData,
    val code: Int,
    val msg: String
)
