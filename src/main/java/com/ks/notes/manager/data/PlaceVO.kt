/*
 * Wraps one PlaceData with a status code and message.
 */
package com.ks.notes.manager.data

data class PlaceVO(
    val data: PlaceData,
    val code: Int,
    val msg: String
)
