/*
 * Runs an ordered list of launch tasks by index: proceed starts the task at a position, and each
 * task calls back to move on, so success past the last task reaches onSuccess and a forwarded
 * failure reaches onFailure. Each method first lets the redirect hook take the call, and skips its
 * own body when it does.
 */
package app.launch

import android.content.Context
import com.landaren.gamecloud.playcenter.bean.LaunchInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class LaunchChain(
    val context: Context,
    val onSuccess: (info: LaunchInfo, chain: LaunchChain) -> Unit,
    val onFailure: (reason: Int, msg: String, track: Boolean, chain: LaunchChain) -> Unit
) {
    companion object {
        // Hotfix redirect hook, assigned by the patch runtime
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    val tasks = mutableListOf<LaunchTask>()

    fun addTask(task: LaunchTask): LaunchChain {
        m__m?.let {
            if (it.isRedirect("7ea578bb", 0)) {
                return it.invocationDispatch("7ea578bb", 0, this, task) as LaunchChain
            }
        }
        tasks.add(task)
        // Returns the chain so that addTask calls can be strung together before the first
        // proceed(0, info).
        return this
    }

    // Runs the task at [index], or reports success once every task has run
    fun proceed(index: Int, info: LaunchInfo) {
        m__m?.let {
            if (it.isRedirect("7ea578bb", 1)) {
                it.invocationDispatch("7ea578bb", 1, this, index, info)
                return
            }
        }
        // An empty list makes proceed do nothing, so neither callback fires.
        if (tasks.isNotEmpty()) {
            if (index >= tasks.size) {
                onSuccess.invoke(info, this)
            } else {
                tasks[index].execute(index, this, context, info)
            }
        }
    }

    fun fail(reason: Int, msg: String = "", track: Boolean = true) {
        m__m?.let {
            if (it.isRedirect("7ea578bb", 2)) {
                it.invocationDispatch("7ea578bb", 2, this, reason, msg, track)
                return
            }
        }
        onFailure.invoke(reason, msg, track, this)
    }
}
