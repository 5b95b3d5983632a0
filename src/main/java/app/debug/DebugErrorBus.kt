package app.debug

/** Where RxJava errors go while the debug panel is on. */
object DebugErrorBus {
    fun post(e: Throwable) {
        e.printStackTrace()
    }
}
