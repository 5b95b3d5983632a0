/*
 * Runnable that sleeps whatever thread runs it for 20 seconds, stalling that thread's queue,
 * unless m__m redirects the call.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object DebugAnrDelayTask : Runnable {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun run() {
        m__m?.let {
            if (it.isRedirect("7824438f", 0)) {
                it.invocationDispatch("7824438f", 0, this, *emptyArray<Any?>())
                return@run
            }
        }
        Thread.sleep(20 * 1000L)
    }
}
