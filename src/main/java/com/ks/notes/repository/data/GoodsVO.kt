/*
 * Wraps one response's status code, message and goods data.
 */
package com.ks.notes.repository.data

data class GoodsVO(
    val code: Int,
    val msg: String,
    val data: GoodsData
)
