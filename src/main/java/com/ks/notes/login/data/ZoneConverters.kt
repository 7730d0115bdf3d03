/*
 * Turns a list of ZoneData into a JSON string and back again through JsonUtils.
 */
package com.ks.notes.login.data

import app.util.JsonUtils

class ZoneConverters {

    fun listToString(list: List<ZoneData>): String {
        return JsonUtils.toJson(list)
    }

    fun stringToList(value: String): List<ZoneData>? {
        return JsonUtils.toList(value, ZoneData::class.java)
    }
}
