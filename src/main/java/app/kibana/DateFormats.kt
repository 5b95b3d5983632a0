/*
 * Both formats are custom getters, so each read returns a new GMT SimpleDateFormat instead of a
 * shared one.
 */
package app.kibana

import java.text.SimpleDateFormat
import java.util.TimeZone

val isoFormat: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").apply {
    timeZone = TimeZone.getTimeZone("GMT")
}

val slashFormat: SimpleDateFormat get() = SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS").apply {
    timeZone = TimeZone.getTimeZone("GMT")
}
