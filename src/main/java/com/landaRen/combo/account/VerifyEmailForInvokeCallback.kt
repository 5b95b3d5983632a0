/*
 * Passes the channel's verify email result, which may be null, to the invoke callback as plain
 * text with no code mapping. A redirected index 0 skips it.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class VerifyEmailForInvokeCallback(
    private val callback: IInvokeCallback,
) : IAccountModule.IResultCallback {

    override fun onResult(result: String?) {
        if (runtimeDirector?.isRedirect(0x0) == true) {
            runtimeDirector!!?.invocationDispatch(0x0, this, arrayOf(result))
            return
        }
        callback.callbackPlainText(result)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
