/*
 * Base class for one step of a TaskChain. The chain calls execute with the step's position, and
 * run must end by calling succeed, skip, fail or retry, which send control back to the chain at
 * index + 1, to its failure callback, or to index 0. When needReport is set, each lifecycle point
 * sends an event map to H5LogReporter. Cancellation is read from the chain, so succeed, skip and
 * fail do nothing once it is cancelled, while retry does not check it.
 */
package app.task

import android.content.Context
import app.config3.H5LogReporter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 任务抽象类
 * 每个具体Task继承此类，实现run方法
 * 在执行成功/失败时调用相应方法继续或终止流程
 */
abstract class Task<T : Any>  {
    /**
     * Position in the chain, set by execute; succeed and skip continue at index + 1.
     */
    var index: Int = 0
    private var context: Context? = null
    /**
     * Null until execute runs; while null, succeed, skip, fail and retry only report and move
     * nothing.
     */
    var chain: TaskChain<T>? = null
    /**
     * Overwritten by every execute with the chain's flag, so a value from setNeedReport lasts only
     * until the next execute.
     */
    private var needReport = false

    /**
     * 执行任务的具体逻辑
     * 子类需要重写此方法，在其中执行具体的操作
     * 操作完成后需调用succeed()、skip()、retry()或fail()来通知结果
     */
    abstract fun run(context: Context, data: T)
    abstract fun getTaskName(): String

    /**
     * Stores index, chain and context before run, so callbacks invoked from inside run can already
     * find the chain. Any Exception from run becomes fail(-1, message, true), reaching the chain's
     * onFailure with tracking on.
     */
    fun execute(index: Int, chain: TaskChain<T>, context: Context, data: T, needReport: Boolean) {
        // When m__m is installed and isRedirect returns true here, the call and its arguments go
        // to invocationDispatch and the body is skipped; every method below starts with the same
        // guard.
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 4) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 4, this, index, chain, context, data, needReport)
            return
        }
        this.index = index
        this.chain = chain
        this.context = context
        this.needReport = needReport
        // A chain cancelled before this task starts gets no start or end report.
        if (chain.isCancelled()) return
        reportDoActionStart()
        try {
            run(context, data)
        } catch (e: Exception) {
            fail(-1, "Task ${getTaskName()} threw exception: ${e.message}", true)
        } finally {
            // Runs whether run returned or threw; a synchronous succeed or skip inside run
            // executes later tasks first, so this end report follows theirs.
            reportDoActionEnd()
        }
    }

    /**
     * 任务成功，进入下一个任务
     */
    open fun succeed(data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 5) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 5, this, data)
            return
        }
        // Checked before reporting, so a cancelled chain gets no success event.
        if (isChainCancelled) return
        reportSuccess()
        // Example: the task at index 2 of a three-task chain calls proceed(3, data), which is past
        // the end, so the chain invokes onSuccess.
        chain?.proceed(index + 1, data)
    }

    /**
     * 任务失败，路由至onFailure
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     * @param shouldTrack 透传给任务链onFailure的追踪标记
     */
    open fun fail(errorCode: Int = 0, errorMsg: String = "", shouldTrack: Boolean = false) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 6) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 6, this, errorCode, errorMsg, shouldTrack)
            return
        }
        if (isChainCancelled) return
        reportFailure(errorCode, errorMsg)
        chain?.fail(errorCode, errorMsg, shouldTrack)
    }

    /**
     * 从头重试任务链
     */
    fun retry(data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 7) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 7, this, data)
            return
        }
        // No cancellation check: TaskChain.retry clears the cancelled flag, so this restarts even
        // a cancelled chain from task 0.
        reportCallRetry()
        chain?.retry(data)
    }

    fun skip(data: T) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 8) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 8, this, data)
            return
        }
        if (isChainCancelled) return
        reportSkip()
        // Same move as succeed; only the reported action differs.
        chain?.proceed(index + 1, data)
    }

    private val isChainCancelled: Boolean
        get() {
            val runtimeDirector = m__m
            return if (runtimeDirector?.isRedirect("-4371cb", 9) == true) {
                runtimeDirector.invocationDispatch("-4371cb", 9, this, *emptyArray<Any?>()) as Boolean
            } else chain?.isCancelled() == true
        }

    private fun reportDoActionStart() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 10) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 10, this, *emptyArray<Any?>())
            return
        }
        // Every report method returns early the same way when reporting is off.
        if (!needReport) return
        H5LogReporter.getInstance().send(mapOf("module_name" to getModuleName(), "action" to "TaskDoActionStart", "taskName" to getTaskName()))
    }

    private fun reportDoActionEnd() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 11) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 11, this, *emptyArray<Any?>())
            return
        }
        if (!needReport) return
        H5LogReporter.getInstance().send(mapOf("module_name" to getModuleName(), "action" to "TaskDoActionEnd", "taskName" to getTaskName()))
    }

    private fun reportSuccess() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 12) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 12, this, *emptyArray<Any?>())
            return
        }
        if (!needReport) return
        H5LogReporter.getInstance().send(mapOf("module_name" to getModuleName(), "action" to "TaskSuccess", "taskName" to getTaskName()))
    }

    private fun reportFailure(errorCode: Int, errorMsg: String?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 13) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 13, this, errorCode, errorMsg)
            return
        }
        if (!needReport) return
        // Only failure events carry errorCode and errorMsg in addition to module, action and task
        // name.
        H5LogReporter.getInstance().send(mapOf(
            "module_name" to getModuleName(),
            "action" to "TaskFailure",
            "taskName" to getTaskName(),
            "errorCode" to errorCode,
            "errorMsg" to errorMsg
        ))
    }

    private fun reportCallRetry() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 14) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 14, this, *emptyArray<Any?>())
            return
        }
        if (!needReport) return
        H5LogReporter.getInstance().send(mapOf("module_name" to getModuleName(), "action" to "TaskCallRetry", "taskName" to getTaskName()))
    }

    private fun reportSkip() {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 15) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 15, this, *emptyArray<Any?>())
            return
        }
        if (!needReport) return
        H5LogReporter.getInstance().send(mapOf("module_name" to getModuleName(), "action" to "TaskSkip", "taskName" to getTaskName()))
    }

    /**
     * Module name for this task's events; it does not read the chain's moduleName, so a subclass
     * overrides it when the two should match.
     */
    open fun getModuleName(): String {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-4371cb", 16) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 16, this, *emptyArray<Any?>()) as String
        } else "TaskChain"
    }

    /**
     * Takes effect only until the next execute, which overwrites the flag.
     */
    fun setNeedReport(needReport: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 3) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 3, this, needReport)
            return
        }
        this.needReport = needReport
    }

    /**
     * run receives the context as a parameter; this stored copy is what getContext returns.
     */
    fun setContext(context: Context?) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("-4371cb", 1) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 1, this, context)
            return
        }
        this.context = context
    }

    fun getContext(): Context? {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-4371cb", 0) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 0, this, *emptyArray<Any?>()) as Context?
        } else context
    }

    fun isNeedReport(): Boolean {
        val runtimeDirector = m__m
        return if (runtimeDirector?.isRedirect("-4371cb", 2) == true) {
            runtimeDirector.invocationDispatch("-4371cb", 2, this, *emptyArray<Any?>()) as Boolean
        } else needReport
    }

    companion object {
        /**
         * Shared by all Task instances whatever T is; while null, every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
