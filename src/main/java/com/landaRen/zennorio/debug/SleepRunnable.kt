/*
 * Runnable that blocks whichever thread runs it for 20000 ms unless m__m redirects it.
 * DelayedClickListener posts it to the main handler.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

object SleepRunnable : Runnable {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun run() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("78244b11", 0)) {
                runtimeDirector.invocationDispatch("78244b11", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        // Thread.sleep can throw InterruptedException, which propagates to the caller of run().
        Thread.sleep(20000)
    }
}
