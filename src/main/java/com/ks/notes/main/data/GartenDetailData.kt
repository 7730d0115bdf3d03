/*
 * Holds one garten's details; only the four location fields may be null, and dates stay plain
 * strings.
 */
package com.ks.notes.main.data

data class GartenDetailData(
    val city: String?,
    val created_at: String,
    val detail_address: String?,
    val district: String?,
    val end_date: String,
    val id: Int,
    val invite_code: String,
    val logo: String,
    val name: String,
    val owner: Int,
    val province: String?,
    val start_date: String,
    val status: Int
)
