/*
 * Converts a string list to JSON text and back with JsonUtils; null or empty input becomes an
 * empty string or empty list.
 */
package com.ks.notes.repository.data

import app.util.JsonUtils

class StringConverter {
    fun listToStr(list: List<String?>?): String? {
        return if (list == null || list.isEmpty()) "" else JsonUtils.toJson(list)
    }

    // 空字符串转为空列表
    fun strToList(value: String?): List<String> {
        return if (null == value || value.isEmpty()) ArrayList() else JsonUtils.toList(
            value,
            String::class.java
        )
    }
}
