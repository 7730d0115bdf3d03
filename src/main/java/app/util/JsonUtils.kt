package app.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Turns objects into JSON text and back, with Gson's default field naming.
 */
object JsonUtils {

    private val gson = Gson()

    fun toJson(any: Any?): String = gson.toJson(any)

    fun <T> fromJson(json: String, cls: Class<T>): T = gson.fromJson(json, cls)

    fun <T> toList(json: String, cls: Class<T>): ArrayList<T> =
        gson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, cls).type)

    fun toMap(json: String): Map<String, String> =
        gson.fromJson(json, object : TypeToken<Map<String, String>>() {}.type)
}
