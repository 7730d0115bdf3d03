/*
 * Room entity for one address node, keyed by adcode plus parent_code, whose text form is just its
 * name.
 */
package com.ks.notes.main.data

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "Address", primaryKeys = ["adcode", "parent_code"])
data class AddressData(
    val adcode: Int,
    val name: String,
    @ColumnInfo(name = "parent_code")
    var parentCode: Int
) {

    // Equality ignores parentCode
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AddressData

        // So the same adcode and name under two parents compare equal, though they are separate
        // rows.
        if (adcode != other.adcode) return false
        return name == other.name
    }

    override fun hashCode(): Int {
        return adcode.hashCode() * 31 + name.hashCode()
    }

    override fun toString(): String {
        return name
    }
}
