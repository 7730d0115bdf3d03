/*
 * One audit step: who acted, its status text and approval time.
 */
package com.ks.notes.main.data

data class Audit(
    val approved_at: String,
    val status: String,
    val username: String
)
