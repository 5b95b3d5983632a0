/*
 * Adapts the init callback to an invoke reply. Success passes the message on. Failure drops the
 * incoming code and exception and always replies -0x72 with a fixed text. Each method defers to
 * runtimeDirector when its index is redirected.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class RealInitForInvokeCallback constructor(
    private val callback: IInvokeCallback,
) : com.landaren.combo.interf.IAccountModule.IAccountModuleInitCallback {

    override fun onSuccess(message: String) {
        if (runtimeDirector?.isRedirect(0x0) == true) {
            runtimeDirector!!?.invocationDispatch(0x0, this, arrayOf(message))
            return
        }
        callback.callbackSuccess(message)
    }

    override fun onFailed(code: Int, e: Exception) {
        if (runtimeDirector?.isRedirect(0x1) == true) {
            runtimeDirector!!?.invocationDispatch(0x1, this, arrayOf(code, e))
            return
        }
        callback.callback(-0x72, "mdk init failed")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
