/*
 * Reads and writes strings and ints in the private "KS_notes" SharedPreferences file of the
 * application context. The prefs getter fetches that file again on each access, and every write
 * uses apply, which updates memory at once and saves to disk in the background.
 */
package app.util

import android.content.Context
import android.content.SharedPreferences
import app.core.MainApplication

object PreferenceHelper {

    /**
     * 存入String
     */
    fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    /**
     * 获取String
     */
    fun getString(key: String): String? {
        // A missing key returns an empty string, not null.
        return prefs.getString(key, "")
    }

    /**
     * 删除key
     */
    fun removeKey(key: String) {
        prefs.edit().remove(key).apply()
    }

    /**
     * 获取Int
     */
    fun getInt(key: String): Int {
        // A missing key returns 0, so a stored 0 and an absent key cannot be told apart;
        // getIntOrDefault lets the caller choose a different fallback.
        return prefs.getInt(key, 0)
    }


    /**
     * 存入Int
     */
    fun putInt(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    fun getIntOrDefault(key: String, default: Int): Int {
        return prefs.getInt(key, default)
    }

    /**
     * 删除所有的key
     */
    fun clearAll() {
        prefs.edit().clear().apply()
    }

    //获取sp
    val prefs: SharedPreferences
        get() = MainApplication.getContext().getSharedPreferences(
            "KS_notes", Context.MODE_PRIVATE
        )
}
