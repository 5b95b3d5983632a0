/*
 * Wraps a no-argument Kotlin lambda as a Runnable that runs it on each run call.
 */
package app.news

class InvokeRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
