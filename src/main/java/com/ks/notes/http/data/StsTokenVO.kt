/*
 * Response shape that wraps a Token with a status code and a message.
 */
package com.ks.notes.http.data

data class StsTokenVO(

    val code: Int,
    val msg: String,
    val token: Token
)
