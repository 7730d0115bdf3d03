/*
 * Lets Room store a list of ShelfInfo as a single JSON string column. A null or empty list is
 * written as an empty string, and a null or empty string reads back as an empty list, so neither
 * direction yields null.
 */
package com.ks.notes.repository.data

import androidx.room.TypeConverter
import app.util.JsonUtils

class ShelfInfoConverter {

    @TypeConverter
    fun listToStr(list: ArrayList<ShelfInfo>?): String {
        return if (list.isNullOrEmpty()) "" else JsonUtils.toJson(list)
    }

    @TypeConverter
    fun strToList(string: String?): ArrayList<ShelfInfo> {
        return if (string.isNullOrEmpty()) ArrayList() else JsonUtils.toList(string, ShelfInfo::class.java)
    }
}
