/*
 * Passes user-center results straight through to the invocation callback. Unlike the other
 * adapters, failure keeps the caller's errorCode and message untouched.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class OpenUserCenterForInvokeCallback(val callback: IInvokeCallback) : IAccountModule.IUserCenterCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(message: String) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(message))
                return
            }
        }
        callback.callbackSuccess(message)
    }

    override fun onFailed(errorCode: Int, message: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errorCode, message))
                return
            }
        }
        // No code mapping is done: the errorCode and message from the user center reach the caller
        // as given.
        callback.callback(errorCode, message)
    }
}
