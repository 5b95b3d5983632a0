package app.report

import com.landaren.caldelio.monitor.monitor.Monitor

/**
 * Errors of the crash upload tasks, sent through Monitor under the crash plugin's name.
 */
class ErrorReporter private constructor() {

    fun report(reportTAG: String, throwable: Throwable? = null, errorMsg: String? = null) {
        Monitor.instance.monitor(reportTAG, throwable, errorMsg, mapOf("plugin_name" to "CrashPlugin"))
    }

    companion object {
        val instance = ErrorReporter()
    }
}
