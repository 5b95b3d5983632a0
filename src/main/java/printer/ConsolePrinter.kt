package printer

import android.util.Log
import app.log.LogConfig

/** Prints to logcat at the message's priority. */
class ConsolePrinter : LogPrinter {
    override fun print(config: LogConfig, type: Int, tag: String, msg: String) {
        Log.println(type, tag, msg)
    }
}
