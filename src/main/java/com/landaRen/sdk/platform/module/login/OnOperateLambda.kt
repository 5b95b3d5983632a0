/*
 * Reports a failure to an optional INormalCallback when invoked, with code -1 and a new Exception.
 * A null callback makes the call do nothing.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OnOperateLambda(
    private val callback: INormalCallback?
) : Function0<Unit> {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke() {
        if (runtimeDirector != null && runtimeDirector!!.isRedirect(0)) {
            runtimeDirector!!.invocationDispatch(0, this, arrayOf<Any?>())
            return
        }

        callback?.onFailed(-1, Exception())
    }
}
