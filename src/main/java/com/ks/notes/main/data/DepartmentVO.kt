/*
 * Holds a code, a message and a list of Left entries.
 */
package com.ks.notes.main.data

data class DepartmentVO(
    val code: Int,
    val data: List<Left>,
    val msg: String,
)
