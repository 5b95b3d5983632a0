/*
 * Turns login results into invocation callbacks and closes the "LOGIN" performance action with a
 * matching status. Success carries the entity as a response map, failure uses -101 and cancel uses
 * -102. Each method first offers itself to m__m by index 0, 1 or 2.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class LoginForInvokeCallback(val callback: IInvokeCallback) : IAccountModule.ILoginCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(message: String, entity: IAccountModule.ComboLoginResponseEntity) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(message, entity))
                return
            }
        }
        // The caller is answered before the performance action is closed, so the timing includes
        // the callback itself.
        callback.callbackSuccess(message, entity.toResponseMap())
        ComboInternal.performanceModule()?.onActionEnd("LOGIN")
    }

    override fun onFailed(errorCode: Int, e: Exception) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errorCode, e))
                return
            }
        }
        // A null exception message falls back to "login failed", so the caller always receives
        // non-null text.
        callback.callback(-101, e.message ?: "login failed")
        ComboInternal.performanceModule()
            ?.onActionEnd("LOGIN", "FAILURE")
    }

    override fun onCancel() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Cancel gets its own code, -102, and the "CANCEL" status, which keeps it distinct from a
        // failure in both the callback and the performance data.
        callback.callback(-102, "login cancel")
        ComboInternal.performanceModule()
            ?.onActionEnd("LOGIN", "CANCEL")
    }

}
