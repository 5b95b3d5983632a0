/*
 * Keeps a lock-guarded list of CrashObserver objects and fans each crash out to them; add, remove
 * and dispatch share the object's lock.
 */
package app.util3

import android.util.Log

object CrashNotifier {

    private val observers = ArrayList<CrashObserver>()

    private fun notifyObserver(observer: CrashObserver, thread: Thread, throwable: Throwable) {
        observer.onUncaughtException(thread, throwable)
    }

    @Synchronized
    fun addObserver(observer: CrashObserver) {
        observers.add(observer)
    }

    @Synchronized
    fun dispatchCrash(thread: Thread, throwable: Throwable): Unit? {
        // Only posts, so observers run later on their handlers' threads; if getHandler or post
        // throws, the loop stops, the error is logged and null is returned instead of Unit.
        return try {
            for (item in observers) {
                item.getHandler().post {
                    notifyObserver(item, thread, throwable)
                }
            }
            Unit
        } catch (e: Throwable) {
            Log.e("BaseUtils", "Throwable:$e")
            null
        }
    }

    @Synchronized
    fun removeObserver(observer: CrashObserver) {
        observers.remove(observer)
    }
}
