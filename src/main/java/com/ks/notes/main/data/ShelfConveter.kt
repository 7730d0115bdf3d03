/*
 * Converts shelf lists to JSON text for Room and converts that text back.
 */
package com.ks.notes.main.data

import androidx.room.TypeConverter
import app.util.JsonUtils

class ShelfConveter {
    @TypeConverter
    fun shelfsToString(shelfs: MutableList<Shelf>? ): String {
        // A null list is stored as empty text, which strToShelfs turns back into an empty list.
        if (shelfs == null){
            return ""
        }
        return JsonUtils.toJson(shelfs)
    }

    @TypeConverter
    fun strToShelfs(str: String?): ArrayList<Shelf> {
        if (str == null || str.length ==0){
            return ArrayList()
        }
        return JsonUtils.toList(str,Shelf::class.java)
    }
}
