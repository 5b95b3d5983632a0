/*
 * Crash listener that names the Handler its callback is posted to.
 */
package app.util3

import android.os.Handler

interface CrashObserver {
    fun getHandler(): Handler
    fun onUncaughtException(thread: Thread, throwable: Throwable)
}
