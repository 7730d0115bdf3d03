/*
 * Member group entry holding an integer id and a title.
 */
package com.ks.notes.manager.data

data class MemberGroupListData(
    val id: Int,
    val title: String
)
