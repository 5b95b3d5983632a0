/*
 * Calls the optional callback's onFailed with code -1 and a new Exception. When slot 0 of m__m is
 * redirected, the dispatch runs and invoke returns early, so the callback is not called from here.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class OnOperateFailedAction(
    private val callback: INormalCallback?,
) : () -> Unit {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runTime = m__m

        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }
        callback?.onFailed(-1, Exception())
    }
}
