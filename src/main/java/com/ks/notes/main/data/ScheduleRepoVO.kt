/*
 * Wraps ScheduleRepoData together with a numeric code and a message string.
 */
package com.ks.notes.main.data

data class ScheduleRepoVO(val data: ScheduleRepoData, val code: Int, val msg: String)
