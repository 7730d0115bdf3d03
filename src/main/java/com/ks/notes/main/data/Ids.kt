/*
 * Wraps one string carrying ids in a single field.
 */
package com.ks.notes.main.data

data class Ids(
    val ids: String
)
