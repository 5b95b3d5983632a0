/*
 * Runs a list of Task objects in insertion order over one data value. start and retry enter at
 * proceed(0); each task hands control back through proceed(index + 1) on succeed or skip, or
 * through fail. Going past the last index invokes onSuccess with the latest data, fail invokes
 * onFailure, and cancel sets a volatile flag that makes proceed and fail return early and invokes
 * onCancel. Like Task, every method can be diverted to the m__m redirector.
 */
package app.task

import android.content.Context
import app.config3.H5LogReporter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 任务链管理器
 * 负责串联多个Task，按顺序依次执行
 * 在任务成功/失败时调用对应的回调函数
 */
class TaskChain<T : Any>(
    val context: Context,
    private val initialData: T,
    val moduleName: String = "TaskChain",
    val needReport: Boolean = false,
    private val onSuccess: (T, TaskChain<T>) -> Unit,
    private val onFailure: (Int, String, Boolean, TaskChain<T>) -> Unit,
    private val onCancel: ((TaskChain<T>) -> Unit)? = null
) {
    /**
     * addTask and addTasks append; clearTasks empties.
     */
    private val tasks: MutableList<Task<T>> = ArrayList()
    /**
     * Input of the task most recently started; getData returns it.
     */
    private var data: T = initialData
    /**
     * Volatile, so a cancel from another thread is seen by the next proceed or fail check.
     */
    @Volatile
    private var cancelled = false

    /**
     * 添加任务到链中
     */
    fun addTask(task: Task<T>): TaskChain<T> {
        if (m__m?.isRedirect("243df18c", 0) == true) {
            return m__m!!.invocationDispatch("243df18c", 0, this, task) as TaskChain<T>
        }
        // Returns this so calls can be chained.
        tasks.add(task)
        return this
    }

    /**
     * 添加多个任务到链中
     */
    fun addTasks(vararg tasks: Task<T>): TaskChain<T> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 1) == true) {
            return runtimeDirector.invocationDispatch("243df18c", 1, this, tasks) as TaskChain<T>
        }
        // Appends the vararg array in argument order.
        this.tasks.addAll(tasks)
        return this
    }

    /**
     * 开始执行任务链
     */
    fun start(data: T? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 2) == true) {
            runtimeDirector.invocationDispatch("243df18c", 2, this, data)
            return
        }
        // A previous cancel is cleared, so a cancelled chain can be started again.
        cancelled = false
        // A null argument falls back to initialData.
        this.data = data ?: initialData
        proceed(0, this.data)
    }

    /**
     * 执行指定索引的任务
     */
    fun proceed(index: Int, data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 3) == true) {
            runtimeDirector.invocationDispatch("243df18c", 3, this, index, data)
            return
        }
        if (cancelled) return
        // An empty chain returns here without invoking onSuccess, onFailure or onCancel.
        if (tasks.isEmpty()) return
        // Example: with three tasks, proceed(3, data) lands here and invokes onSuccess(data,
        // this).
        if (index >= tasks.size) {
            if (!cancelled) {
                onSuccess.invoke(data, this)
            }
            return
        }
        // Not updated on completion, so during onSuccess getData returns the last task's input
        // while onSuccess receives the newer value.
        this.data = data
        val task = tasks[index]
        // The chain's needReport overrides each task's own flag.
        task.execute(index, this, context, data, needReport)
    }

    /**
     * 任务链失败，回调onFailure
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param shouldTrack 透传给onFailure的追踪标记
     */
    fun fail(errorCode: Int, errorMsg: String = "", shouldTrack: Boolean = true) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 4) == true) {
            runtimeDirector.invocationDispatch("243df18c", 4, this, errorCode, errorMsg, shouldTrack)
            return
        }
        // After cancel, failures are dropped silently.
        if (cancelled) return
        onFailure.invoke(errorCode, errorMsg, shouldTrack, this)
    }

    /**
     * 重试当前任务链
     */
    fun retry(data: T? = null) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 5) == true) {
            runtimeDirector.invocationDispatch("243df18c", 5, this, data)
            return
        }
        // Restarts at task 0 with the given data or initialData, never with the latest data.
        cancelled = false
        if (needReport) {
            H5LogReporter.getInstance().send(mutableMapOf<String, Any>("module_name" to moduleName, "action" to "ChainRetry"))
        }
        proceed(0, data ?: initialData)
    }

    fun getData(): T {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("243df18c", 6) == true) {
            runtimeDirector.invocationDispatch("243df18c", 6, this, *emptyArray<Any?>()) as T
        } else data
    }

    fun getTaskCount(): Int {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("243df18c", 7) == true) {
            runtimeDirector.invocationDispatch("243df18c", 7, this, *emptyArray<Any?>()) as Int
        } else tasks.size
    }

    fun cancel() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 8) == true) {
            runtimeDirector.invocationDispatch("243df18c", 8, this, *emptyArray<Any?>())
            return
        }
        // Idempotent: onCancel and the report fire only on the first cancel after a start or
        // retry.
        if (cancelled) return
        cancelled = true
        if (needReport) {
            H5LogReporter.getInstance().send(mutableMapOf<String, Any>("module_name" to moduleName, "action" to "ChainCancelled"))
        }
        onCancel?.invoke(this)
    }

    fun isCancelled(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("243df18c", 9) == true) {
            runtimeDirector.invocationDispatch("243df18c", 9, this, *emptyArray<Any?>()) as Boolean
        } else cancelled
    }

    fun clearTasks() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("243df18c", 10) == true) {
            runtimeDirector.invocationDispatch("243df18c", 10, this, *emptyArray<Any?>())
            return
        }
        // Afterwards a running chain stops at the empty check in proceed and never reaches
        // onSuccess.
        tasks.clear()
    }

    companion object {
        /**
         * Shared by every chain instance; while null, every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
