/*
 * Room entity stored in the Role table, keyed by code, which prints as its name.
 */
package com.ks.notes.main.data

import androidx.room.Entity

@Entity(primaryKeys = ["code"])
data class Role(val code: Int, val name: String, val remark: String?) {
    override fun toString(): String {
        return "$name";
    }
}
