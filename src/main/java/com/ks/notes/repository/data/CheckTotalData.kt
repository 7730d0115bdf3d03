/*
 * Holds integer counts of changed, intact and unchecked items, tied to one integer order id.
 */
package com.ks.notes.repository.data

data class CheckTotalData(
    val changes: Int,
    val intact: Int,
    val orderId: Int,
    val unchecked: Int
)
