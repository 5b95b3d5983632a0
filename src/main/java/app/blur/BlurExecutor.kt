package app.blur

import java.util.concurrent.Executor

/**
 * The pool blur requests run on; it is the one BlurTask uses.
 */
object BlurExecutor {
    @JvmStatic
    fun get(): Executor = BlurTask.EXECUTOR
}
