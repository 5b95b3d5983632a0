/*
 * Handles logout results for a logout with no confirmation step and uses the same codes and
 * redirect indices as the plain logout callback. Unlike that callback, it does not record
 * performance actions. On success it also marks the shared login state as logged out.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

class LogoutWithoutConfirmForInvokeCallback(val callback: IInvokeCallback) : IAccountModule.ILogoutCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(message: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(message))
                return
            }
        }
        //游戏注销也认为是登出
        ComboLoginManager.logoutSuccess()
        // The incoming message is dropped, and the caller always receives this fixed success text
        // after the login manager has been told about the logout.
        callback.callbackSuccess("logout without confirm success")
    }

    override fun onFailed(errorCode: Int, e: Exception) {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf(errorCode, e))
                return
            }
        }
        // As with the plain logout callback, a null exception message becomes an empty string and
        // the errorCode becomes -104.
        callback.callback(-104, e.message ?: "")
    }

    override fun onCancel() {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, EmptyArgs.EMPTY)
                return
            }
        }
        callback.callback(-105, "Acme sdk logout cancel")
    }
}
