/*
 * Bridges the account module's exit result to the invoke callback: success reports the message,
 * then notifies ComboLoginManager.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class ExitCallback(private val callback: IInvokeCallback) : IAccountModule.IExitCallback {
    override fun onSuccess(message: String) {
        callback.callbackSuccess(message)
        // Runs only after the caller has received the success message.
        ComboLoginManager.exitGameSuccess()
    }

    override fun onFailed(errorCode: Int, e: java.lang.Exception) {
        //出现异常时，不做操作
    }
}
