/*
 * Holds the system and business JobRight lists as mutable ArrayLists.
 */
package com.ks.notes.main.data

import java.util.ArrayList

data class PermissionList(
    val sys_right: ArrayList<JobRight>,
    val biz_right: ArrayList<JobRight>
)
