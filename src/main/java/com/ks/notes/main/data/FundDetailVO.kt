/*
 * Wraps FundDetailData with a code, a message and an operation string.
 */
package com.ks.notes.main.data

data class FundDetailVO(
    val code: Int,
    val data: FundDetailData,
    val msg: String,
    val operation: String,
)
