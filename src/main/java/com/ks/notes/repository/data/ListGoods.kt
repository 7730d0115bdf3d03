/*
 * Wraps a page of goods list items with its status and next page.
 */
package com.ks.notes.repository.data

data class ListGoods(
    val code: Int,
    val msg: String,
    val next_page: Int,
    val operation: String?,
    val data: List<ListGoodsVO>
)
