/*
 * Carries a goodsId and a quantity, each stored as a string.
 */
package com.ks.notes.main.data

data class PurchaseInfo(
    val goodsId: String,
    val quantity: String
)
