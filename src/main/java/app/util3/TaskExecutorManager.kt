/*
 * Keeps one lazily built thread pool per tag, reached through one lazily built instance.
 * getExecutor creates pools under the instance lock, and every other method except shutdown goes
 * through it, so clearQueue or removeTask on an unknown tag creates a pool; after shutdown the
 * next use of a tag builds a fresh one.
 */
package app.util3

import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class TaskExecutorManager private constructor() {

    companion object {
        private const val corePoolSize: Int = 2
        /**
         * E.g. 4 cores allow 9 threads.
         */
        private val maxPoolSize: Int = Runtime.getRuntime().availableProcessors() * 2 + 1
        private const val keepAliveSeconds: Long = 3L
        private const val queueCapacity: Int = 64

        val singleton: TaskExecutorManager
            get() = SingletonHolder.holder
    }

    private object SingletonHolder {
        val holder = TaskExecutorManager()
    }

    private val executors = HashMap<String, ThreadPoolExecutor>()


    fun execute2(tag: String, runnable: Runnable) {
        getExecutor(tag).execute(runnable)
    }

    fun clearQueue(tag: String) {
        getExecutor(tag).queue?.clear()
    }

    @Synchronized
    fun shutdown(tag: String) {
        executors[tag]?.apply {
            shutdownNow()
            executors.remove(tag)
        }
    }

    @Synchronized
    private fun getExecutor(tag: String): ThreadPoolExecutor {
        var executor: ThreadPoolExecutor? = executors[tag]
        if (executor == null) {
            // Threads beyond 2 start only once the 64-slot queue is full; past that, execute2
            // throws RejectedExecutionException.
            executor = ThreadPoolExecutor(
                TaskExecutorManager.corePoolSize,
                TaskExecutorManager.maxPoolSize,
                TaskExecutorManager.keepAliveSeconds,
                TimeUnit.SECONDS,
                ArrayBlockingQueue(TaskExecutorManager.queueCapacity),
                Executors.defaultThreadFactory()
            )
            // Lets even core threads exit after 3 idle seconds.
            executor.allowCoreThreadTimeOut(true)
            executors[tag] = executor
        }

        return executor
    }

    fun removeTask(tag: String, runnable: Runnable) {
        getExecutor(tag).queue?.remove(runnable)
    }
}
