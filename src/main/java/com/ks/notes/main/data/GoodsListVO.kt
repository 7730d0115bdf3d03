/*
 * Wraps a page of goods records with totals, next page and status code.
 */
package com.ks.notes.main.data

data class GoodsListVO(
    val data: List<GoodsListData>,
    val code: Int,
    val msg: String,
    val total_money: String,
    val total_quantity: Int,
    val next_page: Int ,
    val operation: String?,
)
