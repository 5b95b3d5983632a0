/*
 * Keeps items in a list in insertion order, with no size limit and duplicates kept, until the
 * owner replays them through loop and then calls clear.
 */
package com.torvinor.framework.module.log

import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * @description: 缓存log队列
 */
internal class LogHelper<T> {
    companion object {
        @JvmField
        public var runtimeDirector: RuntimeDirector? = null

    }
    private val logList: MutableList<T> = mutableListOf()

    fun offer(log: T) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector.invocationDispatch(0, this, arrayOf<Any?>(log))
            return
        }
        this.logList.add(log)
    }

    /**
     * action must not offer to this same helper, because adding to the list while iterating it
     * throws; LogModule sets its state first, so replayed logs are sent and not re-offered.
     */
    fun loop(action: (T) -> Unit) {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector.invocationDispatch(1, this, arrayOf(action))
            return
        }
        for (log in logList) {
            action(log)
        }
    }

    fun clear() {
        val runtimeDirector = runtimeDirector
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector.invocationDispatch(2, this, arrayOf())
            return
        }
        this.logList.clear()
    }
}
