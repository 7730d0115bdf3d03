/*
 * Member detail record whose roles are a MemberRole list, with every field non-null.
 */
package com.ks.notes.manager.data

data class MemberDetailData(
    val head_img: String,
    val mobile: String,
    val operation: Boolean,
    val roles: List<MemberRole>,
    val username: String
)
