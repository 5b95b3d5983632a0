/*
 * Runs a countdown poll off the main thread. start() makes sure the shared worker HandlerThread is
 * alive, then posts the creation of an Android CountDownTimer to it, so the timer's callbacks fire
 * on that looper. Those callbacks are then handed to the subclass's suspend onTick and onFinish on
 * the main dispatcher. Once a task's cancel flag is set, it blocks any later start.
 */
package com.landaren.sdk.payplatform.polltask

import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import com.landaren.sdk.payplatform.utils.LasionLog
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 用于使用定时任务轮询请求接口的场景
 * 本质是保证定时任务在非主线程上运行
 *
 * 具体示例如下：
 * val task = object : QRSubThreadPollTask(3 * 60 * 1000L, 5 * 1000L) {
 *      var times = 0
 *      override suspend fun onTick(millisUntilFinished: Long) {
 *          // log(times++)
 *      }
 *      override suspend fun onFinish() {
 *          // log(999)
 *      }
 * }
 * 全局只会有一个子线程实例
 *
 * @param millisInFuture 计时总时长
 * @param countDownInterval 回调间隔
 */
abstract class QRSubThreadPollTask(
    val millisInFuture: Long,
    val countDownInterval: Long,
) {

    companion object {
        /**
         * Shared by all instances; ensureThreadInit recreates it once stopAllInstance has quit it.
         */
        private var handlerThread: HandlerThread? = null
        /**
         * Copy-on-write, so the forEach in stopAllInstance tolerates a concurrent remove() from
         * cancel().
         */
        private var pollTasks: MutableList<QRSubThreadPollTask> = CopyOnWriteArrayList()

        // 确保线程只有一个实例
        @Synchronized
        private fun ensureThreadInit() {
            if (handlerThread == null || handlerThread?.isAlive == false) {
                handlerThread = HandlerThread("SubThreadCountDownTimerThread").apply {
                    start()
                }
            }
        }

        /**
         * 停止所有实例
         */
        @JvmStatic
        @Synchronized
        fun stopAllInstance() {
            if (handlerThread != null && handlerThread?.isAlive == true) {
                handlerThread?.let { it ->
                    Handler(it.looper).post {
                        pollTasks.forEach {
                            // Sets the flag directly, so these tasks also refuse a later start().
                            if (it.cancel.compareAndSet(false, true)) {
                                it.countDownTimer?.cancel()
                            }
                        }
                        pollTasks.clear()
                        handlerThread?.quitSafely()
                    }
                }
            }
        }
    }

    private val cancel = AtomicBoolean(false)

    /**
     * Moves each callback from the worker looper to the main thread; SupervisorJob keeps one
     * failing callback from cancelling the rest.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var countDownTimer: CountDownTimer? = null

    /**
     * 轮询体
     * 在UI线程执行
     */
    abstract suspend fun onTick(millisUntilFinished: Long)

    /**
     * 轮询结束
     */
    abstract suspend fun onFinish()

    fun cancel() {
        if (cancel.compareAndSet(false, true)) {
            countDownTimer?.cancel()
            pollTasks.remove(this)
        }
    }

    fun isCancel() = cancel.get()

    fun start() {
        // The flag is never reset, so a cancelled or finished task cannot be started again.
        if (isCancel()) {
            LasionLog.e("repeat start poll task!!!")
            return
        }
        // 确保线程初始化
        ensureThreadInit()
        handlerThread?.looper?.let { workerLooper ->
            val task = this
            // The timer is built inside this post so that it binds to the worker looper.
            Handler(workerLooper).post {
                countDownTimer = object : CountDownTimer(millisInFuture, countDownInterval) {
                    // Cancels first, so the task is flagged and out of pollTasks before the
                    // subclass onFinish is launched.
                    override fun onFinish() {
                        // 结束后自动取消
                        task.cancel()
                        mainScope.launch {
                            task.onFinish()
                        }
                    }

                    override fun onTick(count: Long) {
                        mainScope.launch {
                            task.onTick(count)
                        }
                    }
                }
                pollTasks.add(task)
                countDownTimer?.start()
            }
        }
    }
}
