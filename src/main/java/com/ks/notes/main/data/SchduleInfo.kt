/*
 * Describes one goods entry by id, location and quantity, all held as strings.
 */
package com.ks.notes.main.data

data class SchduleInfo(
    val goodsId: String,
    val location: String,
    val quantity: String
)
