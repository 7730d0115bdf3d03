/*
 * Lets Room store a List<Role> as one JSON string and read it back.
 */
package com.ks.notes.main.data

import androidx.room.TypeConverter
import app.util.JsonUtils

class RoleConverter {
    @TypeConverter
    fun listToString(list: List<Role>): String {
        return JsonUtils.toJson(list)
    }

    @TypeConverter
    fun stringToList(value: String): List<Role> {
        // Passes the Role class so JsonUtils can build typed elements despite generic erasure.
        return JsonUtils.toList(value,Role::class.java)
    }
}
