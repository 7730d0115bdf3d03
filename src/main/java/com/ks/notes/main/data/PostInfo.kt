/*
 * Pairs a location with a quantity, both kept as mutable strings.
 */
package com.ks.notes.main.data

data class PostInfo(
    var location: String,
    var quantity: String
)
