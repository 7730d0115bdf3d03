/*
 * Holds a code, an integer data value, a message and an operation string.
 */
package com.ks.notes.main.data

data class DeadlineDetailVO(
    val code: Int,
    val data: Int,
    val msg: String,
    val operation: String,
)
