/*
 * Plain immutable record of a goods id, a location and a quantity, all three kept as strings.
 */
package com.ks.notes.repository.data

data class BorrowInfo(
    val goodsId: String,
    val location: String,
    val quantity: String
)
