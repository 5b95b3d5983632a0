/*
 * Wraps a Kotlin lambda as a Runnable for APIs that take one.
 */
package app.dialog3

class InvokeRunnable(private val action: () -> Unit) : Runnable {

    override fun run() {
        action.invoke()
    }

}
