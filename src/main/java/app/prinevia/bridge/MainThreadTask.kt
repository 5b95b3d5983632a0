package app.prinevia.bridge

/**
 * 封装主线程任务的 [Runnable]，用于通过 [android.os.Handler] 将回调切换到主线程执行。
 * 在 [MainThreadEventForwarder] 中通过 [android.os.Handler.post] 使用。
 * 包装同一 block 的多个 MainThreadTask 互不影响，各自执行一次 block。
 */
class MainThreadTask(
    private val block: () -> Unit
) : Runnable {

    override fun run() {
        // Any exception from block propagates out of run on the looper thread.
        block()
    }
}
