package app.ui3

import android.util.Log

object UiLogger {

    /**
     * Off by default; the error methods write nothing until this is true.
     */
    var enable = false

    val TAG = "sora" + "_ui"

    fun logInfo(msg: String) {
        // info messages are not written to the log
    }

    inline fun logInfoWithTag(tag: String, msg: String) {
        // info messages are not written to the log
    }

    fun logError(msg :String) {
        if(enable)Log.e(TAG, msg)
    }


    inline fun logErrorWithTag(tag: String, msg: String) {
        if(enable)Log.e(tag, msg)
    }
}
