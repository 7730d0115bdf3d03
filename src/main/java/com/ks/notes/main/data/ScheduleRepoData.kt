/*
 * Groups a list of Left values with a list of Right values.
 */
package com.ks.notes.main.data

data class ScheduleRepoData(val left: List<Left>, val right: List<Right>)
