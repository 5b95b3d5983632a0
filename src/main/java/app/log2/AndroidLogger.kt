/*
 * Implements Logger on top of android.util.Log with a single runtime switch. Each Throwable
 * overload filters exactly like its plain counterpart at the same level, so a level is never half
 * on.
 */
package app.log2

import android.util.Log

class AndroidLogger : Logger {

    /**
     * Starts false, so info output stays silent until setEnabled(true) is called.
     */
    private var enabled = false

    /**
     * 是否开启info级别的logcat输出
     */
    fun setEnabled(e: Boolean) {
        enabled = e
    }

    // verbose/debug不输出, info仅在开启时输出, warn/error总是输出
    override fun v(tag: String, msg: String) {
    }

    override fun d(tag: String, msg: String) {
    }

    /**
     * The enabled flag is read on every call, so toggling takes effect for the next message.
     */
    override fun i(tag: String, msg: String) {
        if (enabled) Log.i(tag, msg)
    }

    override fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }

    override fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    override fun v(tag: String, msg: String, tr: Throwable) {
    }

    override fun d(tag: String, msg: String, tr: Throwable) {
    }

    override fun i(tag: String, msg: String, tr: Throwable) {
        if (enabled) Log.i(tag, msg, tr)
    }

    override fun w(tag: String, msg: String, tr: Throwable) {
        Log.w(tag, msg, tr)
    }

    override fun e(tag: String, msg: String, tr: Throwable) {
        Log.e(tag, msg, tr)
    }
}
