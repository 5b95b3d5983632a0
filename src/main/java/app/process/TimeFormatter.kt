/*
 * Formats epoch millis in the default locale and time zone.
 */
package app.process

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 调试页面的时间显示（参数为毫秒）。
 */
object TimeFormatter {

    /**
     * Builds a new formatter on each call, so no instance is shared between threads.
     */
    fun formatDateTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))

    fun formatTime(timeMillis: Long): String =
        SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))
}
