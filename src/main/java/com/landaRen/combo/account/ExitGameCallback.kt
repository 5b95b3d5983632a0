/*
 * Reports a successful exit to the invoke callback, then notifies ComboLoginManager. Failures are
 * swallowed, so the caller gets no reply.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class ExitGameCallback(private val callback: IInvokeCallback): IAccountModule.IExitCallback {
    override fun onFailed(code: Int, e: Exception) {
        // do nothing
    }

    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
        ComboLoginManager.exitGameSuccess()
    }
}
