/*
 * Lets Room store a GoodsInfo list as JSON text, with empty text standing for a null or empty
 * list.
 */
package com.ks.notes.repository.data

import androidx.room.TypeConverter
import app.util.JsonUtils

class GoodsInfoConverter {

    @TypeConverter
    fun listToStr(list: List<GoodsInfo>?): String {
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            JsonUtils.toJson(list)
        }
    }

    @TypeConverter
    fun strToList(string: String?): MutableList<GoodsInfo> {
        // Null or empty text reads back as a new empty list.
        return if(string.isNullOrEmpty()) mutableListOf<GoodsInfo>()
        else JsonUtils.toList(string, GoodsInfo::class.java)

    }
}
