/*
 * Member job entry holding an integer id and a name.
 */
package com.ks.notes.manager.data

data class MemberJobListData(
    val id: Int,
    val name: String
)
