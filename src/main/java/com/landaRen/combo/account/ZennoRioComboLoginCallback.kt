/*
 * Wraps a login callback so that cancel, failure and success pass through to the wrapped callback
 * unchanged. After a success is passed on, it also asks the pay platform, when ComboInternal
 * provides one, to start its pay A/B test request for cloud. Each method first yields to m__m when
 * m__m redirects its index.
 */
package com.landaren.combo.account

import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ZennoRioComboLoginCallback(
    private val callback: IAccountModule.ILoginCallback
) : IAccountModule.ILoginCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCancel() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf())
                return
            }
        }
        callback.onCancel()
    }

    override fun onFailed(code: Int, cause: Exception) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(code, cause))
                return
            }
        }
        callback.onFailed(code, cause)
    }

    override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(message, entity))
                return
            }
        }
        callback.onSuccess(message, entity)
        // Runs only after the caller has been notified of success.
        ComboInternal.payPlatformInternal()?.startRequestPayABTestForCloud()
    }
}
