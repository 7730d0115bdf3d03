/*
 * Wraps one CheckTotalData payload together with an integer code and a message string.
 */
package com.ks.notes.repository.data

data class CheckTotalVO(
    val code: Int,
    val data: CheckTotalData,
    val msg: String
)
