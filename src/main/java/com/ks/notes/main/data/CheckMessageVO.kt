/*
 * Holds a numeric code, a message text and a MessageData payload.
 */
package com.ks.notes.main.data

data class CheckMessageVO(
    val code: Int,
    val data: MessageData,
    val msg: String,
)
