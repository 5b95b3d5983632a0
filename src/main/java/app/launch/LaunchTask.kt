/*
 * Defines one launch step: the chain calls execute, which records the step's index and chain and
 * logs a start and an end event around run. The subclass ends the step with succeed, which moves
 * the chain to index + 1, with fail, which passes reason, message and track to the chain, or with
 * retry, which restarts the chain at index 0. Each of these first offers the call to the redirect
 * hook and logs a Launcher event tagged with getTaskName().
 */
package app.launch

import android.content.Context
import app.config3.H5LogReporter
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

abstract class LaunchTask {
    companion object {
        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    var index = 0

    var chain: LaunchChain? = null

    fun execute(index: Int, chain: LaunchChain, context: Context, info: LaunchInfo) {
        m__m?.let {
            if (it.isRedirect("-42493b5", 0)) {
                it.invocationDispatch("-42493b5", 0, this, index, chain, context, info)
                return
            }
        }
        // Stored before run so that succeed, fail or retry, called from run or later, can find the
        // next index and the chain.
        this.index = index
        this.chain = chain
        H5LogReporter.getInstance().send(
            mutableMapOf<String, Any>(
                "module_name" to "Launcher",
                "action" to "TaskDoActionStart",
                "taskName" to getTaskName(),
            )
        )
        // If run calls succeed synchronously, the following tasks execute inside this call, so
        // their start events are logged before this task's end event.
        run(context, info)
        H5LogReporter.getInstance().send(
            mutableMapOf<String, Any>(
                "module_name" to "Launcher",
                "action" to "TaskDoActionEnd",
                "taskName" to getTaskName(),
            )
        )
    }

    open fun run(context: Context, info: LaunchInfo) = run2(context, info)

    /**
     * Does nothing by default; a subclass has to call succeed, fail or retry from run or run2,
     * otherwise the chain stops at this task.
     */
    open fun run2(context: Context, info: LaunchInfo) {}

    open fun succeed(info: LaunchInfo) {
        m__m?.let {
            if (it.isRedirect("-42493b5", 1)) {
                it.invocationDispatch("-42493b5", 1, this, info)
                return
            }
        }
        H5LogReporter.getInstance().send(
            mutableMapOf<String, Any>(
                "module_name" to "Launcher",
                "action" to "TaskSuccess",
                "taskName" to getTaskName(),
            )
        )
        // For the task at index 2 of 3, this calls proceed(3), which is past the end and fires
        // onSuccess; before execute has set a chain, only the event is sent.
        this.chain?.proceed(index + 1, info)
    }

    abstract fun getTaskName(): String

    open fun fail(reason: Int = 0, message: String = "", track: Boolean = true) {
        m__m?.let {
            if (it.isRedirect("-42493b5", 2)) {
                it.invocationDispatch("-42493b5", 2, this, reason, message, track)
                return
            }
        }
        H5LogReporter.getInstance().send(
            mutableMapOf<String, Any>(
                "module_name" to "Launcher",
                "action" to "TaskFailure",
                "taskName" to getTaskName(),
                "reason" to reason,
                "message" to message,
            )
        )
        this.chain?.fail(reason, message, track)
    }

    // Restarts the chain from the first task with a fresh copy of the launch parameters
    fun retry(info: LaunchInfo) {
        m__m?.let {
            if (it.isRedirect("-42493b5", 3)) {
                it.invocationDispatch("-42493b5", 3, this, info)
                return
            }
        }
        H5LogReporter.getInstance().send(
            mutableMapOf<String, Any>(
                "module_name" to "Launcher",
                "action" to "TaskCallRetry",
                "taskName" to getTaskName(),
            )
        )

        this.chain?.proceed(
            0,
            LaunchInfo(
                info.gameBiz,
                info.autoRecommend,
                info.transNo,
                0,
                0,
                false
            ).also {
                it.skipCheckNetworkType = info.skipCheckNetworkType
            })
    }
}
