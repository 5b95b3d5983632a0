/*
 * Bridges the guest phone-binding result back to an invocation callback. Success forwards the
 * message unchanged, while failure is flattened to code -1 with a fixed text. In each method a
 * RuntimeDirector, when installed and reporting a redirect for that method's index, receives the
 * arguments instead and the normal body is skipped.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 游客绑定手机回调信息
 */
class GuestBindPhoneForInvokeCallback(val callback: IInvokeCallback) : IAccountModule.IGuestBindCallback {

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

    /**
     * The incoming errorCode and exception are not forwarded, so every failure reaches the caller
     * as -1 with the same text.
     */
    override fun onFailed(errorCode: Int, e: Exception) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errorCode, e))
                return
            }
        }
        callback.callback(-1, "bind failed")
    }
}
