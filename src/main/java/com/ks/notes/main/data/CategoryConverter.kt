/*
 * Lets Room keep Category lists in one string column, converting each way through JsonUtils.
 */
package com.ks.notes.main.data

import androidx.room.TypeConverter
import app.util.JsonUtils

class CategoryConverter {
    @TypeConverter
    fun listToString(list: List<Category>): String {
        return JsonUtils.toJson(list)
    }

    @TypeConverter
    fun stringToList(value: String): ArrayList<Category> {
        // The ArrayList return type matches GartenData.category.
        return JsonUtils.toList(value, Category::class.java)
    }
}
