/*
 * Response holding application tasks with a status code and message.
 */
package com.ks.notes.main.data

data class ApplyTaskVO(
    val data: List<ApplyTaskData>,
    val code: Int,
    val msg: String
)
