package app.news

class InvokeRunnable(private val action: Function0<Unit>) : Runnable {
    override fun run() {
        action.invoke()
    }
}
