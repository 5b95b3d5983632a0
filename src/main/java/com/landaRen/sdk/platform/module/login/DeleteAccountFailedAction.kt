/*
 * Reports failure to the optional callback by calling onFailed with code -1 and a new message-less
 * Exception. If the callback is null, or slot 0 of m__m is redirected, nothing is sent from here.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class DeleteAccountFailedAction(
    private val callback: INormalCallback?
) : () -> Unit {
    companion object {
        // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun invoke() {
        val runTime = m__m
        var tmpReturn : Unit? = null
        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, EmptyArgs.EMPTY)
                tmpReturn = Unit
            }
        }
        if (tmpReturn == null) {
            callback?.onFailed(-1, Exception())
        }
    }
}
