/*
 * Generic response envelope pairing a numeric code and message with a typed payload.
 */
package com.ks.notes.base

data class BaseVO<T>(
    val code: Int,
    val msg : String,
    val data : T
)
