/*
 * Wraps an ObtainData list with a status code and message.
 */
package com.ks.notes.manager.data

data class ObtainVO(
    val data: List<ObtainData>,
    val code: Int,
    val msg: String
)
