/*
 * Maps logout results to invocation callbacks and closes the "LOGOUT" performance action. Success
 * forwards the message, failure uses -104 and cancel uses -105. The redirect indices are 1 for
 * success, 2 for failure and 0 for cancel, which is not declaration order.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class LogoutForInvokeCallback(val callback: IInvokeCallback) : IAccountModule.ILogoutCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    /**
     * Success answers the caller first and then ends the "LOGOUT" action with no status argument.
     */
    override fun onSuccess(message: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(message))
                return
            }
        }
        callback.callbackSuccess(message)
        ComboInternal.performanceModule()?.onActionEnd("LOGOUT")
    }

    override fun onFailed(errorCode: Int, e: Exception) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(errorCode, e))
                return
            }
        }
        // A null exception message becomes an empty string, and the original errorCode is replaced
        // by -104.
        callback.callback(-104, e.message ?: "")
        ComboInternal.performanceModule()
            ?.onActionEnd("LOGOUT", "FAILURE")
    }

    override fun onCancel() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Cancel reports -105 with a fixed text and closes the action with "CANCEL".
        callback.callback(-105, "Acme sdk logout cancel")
        ComboInternal.performanceModule()
            ?.onActionEnd("LOGOUT", "CANCEL")
    }
}
