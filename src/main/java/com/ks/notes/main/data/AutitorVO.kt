/*
 * Response holding AutitorData entries with a status code and message.
 */
package com.ks.notes.main.data

data class AutitorVO(
    val code: Int,
    val data: List<AutitorData>,
    val msg: String
)
