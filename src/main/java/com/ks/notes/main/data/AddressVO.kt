/*
 * Response holding address rows with a status code and message.
 */
package com.ks.notes.main.data

data class AddressVO(
    val data: List<AddressData>,
    val code: Int,
    val msg: String
)
