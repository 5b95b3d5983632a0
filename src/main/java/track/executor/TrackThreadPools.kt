/*
 * Holds the tracker's executors: two database-insert pools, with getSelectedExecutor returning one
 * of them, plus single-thread executors for database queries, the circle emitter and requests. The
 * single-thread executors run tasks one at a time, in submission order.
 */
package track.executor

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * sora_tracker 使用的线程池
 */
object TrackThreadPools {

    /**
     * Read only once, on the first getSelectedExecutor call; setting it afterwards has no effect.
     */
    @JvmField
    var useNewConfig: Boolean = false

    private const val KEEP_ALIVE_SECONDS = 10L
    private val CPU_COUNT = Runtime.getRuntime().availableProcessors()
    /**
     * Example: with 4 processors, the first insert pool has 5 core threads and a maximum of 9.
     */
    private val CORE_POOL_SIZE = CPU_COUNT + 1
    private val MAX_POOL_SIZE = CPU_COUNT * 2 + 1

    /**
     * 第一版本的 Insert 线程池
     */
    private val dbInsertExecutor = ThreadPoolExecutor(
        CORE_POOL_SIZE, MAX_POOL_SIZE,
        KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, LinkedBlockingDeque(),
        this::newDbInsertThread
    ).apply {
        // Idle core threads also exit after the keep-alive time, so an unused pool shrinks to zero
        // threads.
        allowCoreThreadTimeOut(true)
    }

    /**
     * 第二版本的 Insert 线程池
     */
    private val dbInsertExecutorSecondary = ThreadPoolExecutor(
        5, 10, 60L, TimeUnit.SECONDS, LinkedBlockingDeque(),
        this::newSecondaryDbInsertThread
    ).apply {
        // Idle threads here exit after 60 seconds. Both queues have no bound, so once the core
        // threads are busy, new tasks wait in the queue instead of adding threads.
        allowCoreThreadTimeOut(true)
    }

    private val executorSelector = lazy {
        if (useNewConfig) {
            dbInsertExecutorSecondary
        } else {
            dbInsertExecutor
        }
    }

    private val dbQueryExecutor =
        Executors.newFixedThreadPool(1, this::newDbQueryThread)             //数据库查询

    fun getSelectedExecutor(): ThreadPoolExecutor {
        return executorSelector.value
    }

    fun getDbQueryExecutor(): ExecutorService {
        return dbQueryExecutor                          //用来查询数据库
    }

    //  自定义 ThreadFactory,返回一个线程池线程
    private fun newDbInsertThread(runnable: Runnable): Thread {
        // The name comes from the current time, so two threads created in the same millisecond
        // share a name.
        return Thread(runnable, "track_db_insert_${System.currentTimeMillis()}")
    }

    // 自定义 ThreadFactory
    private val mThreadNumber = AtomicInteger(1)

    private fun newSecondaryDbInsertThread(runnable: Runnable): Thread {
        // Numbering starts at 1 and rises for each thread this pool creates.
        return Thread(runnable, "track_db_insert2#${mThreadNumber.getAndIncrement()}")
    }

    private fun newDbQueryThread(runnable: Runnable): Thread {
        return Thread(runnable, "track_db_query_thread")
    }

    private val circleEmitterExecutor = Executors.newFixedThreadPool(1){newCircleEmitterThread(it)}
    fun getCircleEmitterExecutor():ExecutorService{
        return circleEmitterExecutor
    }
    private fun newCircleEmitterThread(runnable: Runnable):Thread{
        return Thread(runnable, "track_circle_emiter_thread")
    }
    private val requestExecutor = Executors.newFixedThreadPool(1){newRequestThread(it)}
    fun getRequestExecutor():ExecutorService{
        return requestExecutor             //处理请求
    }
    // track_request_thread
    private fun newRequestThread(runnable: Runnable):Thread{
        return Thread(runnable, "track_request_thread")
    }
}
