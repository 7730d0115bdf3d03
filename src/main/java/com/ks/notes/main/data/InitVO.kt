/*
 * Holds startup status, update details and a list of roles.
 */
package com.ks.notes.main.data

data class InitVO(
    val code: Int,
    val force_update: Int,
    val msg: String,
    val update_log: String,
    val newest_version: String,
    val update_url: String,
    val roles: List<Role>
)
