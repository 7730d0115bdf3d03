/*
 * Pairs one GoodsDetailData with an integer code and a message string.
 */
package com.ks.notes.main.data

data class GoodsDetailVO(
    val `data`: GoodsDetailData,
    val code: Int,
    val msg: String
)
