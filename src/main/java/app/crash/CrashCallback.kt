/*
 * Receives crash notifications: onCrashFile gets the crash type, log path and emergency text, and
 * onCrashData gets the type with string parameters.
 */
package app.crash

import com.landaren.caldelio.crash_plugin.CrashType

interface CrashCallback {
    @Throws(Exception::class)
    fun onCrashFile(type: Enum<CrashType>, path: String, emergency: String)

    @Throws(Exception::class)
    fun onCrashData(type: Enum<CrashType>, params: Map<String, String>)
}
