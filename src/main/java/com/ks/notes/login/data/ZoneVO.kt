/*
 * Response wrapper holding a status code, a list of ZoneData entries and a message.
 */
package com.ks.notes.login.data

data class ZoneVO(
    val code: Int,
    val data: List<ZoneData>,
    val msg: String
)
