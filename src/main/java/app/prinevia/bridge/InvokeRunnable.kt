package app.prinevia.bridge

/**
 * 包装 block 的 [Runnable]，可通过 [android.os.Handler.post] 派发，run 时执行一次 block。
 * 包装同一 block 的多个 InvokeRunnable 互不影响，各自执行一次 block。
 */
class InvokeRunnable(
    private val block: () -> Unit
) : Runnable {

    override fun run() {
        // Runs block on the thread calling run; this class switches no thread.
        block()
    }
}
