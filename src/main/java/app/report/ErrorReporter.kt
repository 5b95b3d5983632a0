package app.report

import app.util3.BaseUtils
import com.landaren.caldelio.monitor.monitor.Monitor

/**
 * Errors of the crash upload tasks, sent through Monitor under the crash plugin's name.
 */
class ErrorReporter private constructor() {

    fun report(reportTAG: String, throwable: Throwable? = null, errorMsg: String? = null) {
        Monitor.instance.monitor(reportTAG, throwable, errorMsg, mapOf("plugin_name" to "CrashPlugin"))
    }

    /**
     * Keeps the crash's identifier in crash_record with the time it was handled; LocalDumpCheckTask trims the oldest.
     */
    fun recordCrashLog(logPath: String, identifier: String) {
        BaseUtils.getSharedPreferences("crash_record")?.edit()?.putLong(identifier, System.currentTimeMillis())?.apply()
    }

    companion object {
        val instance = ErrorReporter()
    }
}
