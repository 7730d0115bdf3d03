/*
 * Response with a status code, message and one string payload.
 */
package com.ks.notes.main.data

data class AlipayVO(
    val code: Int,
    val msg: String,
    val data: String
)
