/*
 * Formats dates with Chinese-locale patterns: today's date as a compact yyyyMMdd code, and any
 * given date as yyyy-MM-dd.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun getTodayDateCode(): String {
        val formatter = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        return formatter.format(Date())
    }

    fun formatDate(date: Date) : String {
        val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        return formatter.format(date)
    }
}
