/*
 * Bundles a list of TaskData with a numeric code and a message string.
 */
package com.ks.notes.main.data

data class TaskVO(
        val data: List<TaskData>,
        val code: Int,
        val msg: String
)
