/*
 * Wraps a list of RightData together with a numeric code and a message string.
 */
package com.ks.notes.main.data

data class RightVO(val data: List<RightData>, val code: Int, val msg: String)
