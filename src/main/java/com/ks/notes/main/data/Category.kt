package com.ks.notes.main.data

/**
 * Serialized inside GartenData through CategoryConverter; isChecked stays mutable so selection can
 * change.
 */
data class Category(
    /**
     * Category ID.
     */
    val id: String,
    /**
     * Category name.
     */
    val name: String,
    var isChecked: Boolean,
)
