/*
 * Relays the account module's bind result, which may be null, straight to the wrapped callback as
 * plain text.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class BindMobileCallback(private val callback: IInvokeCallback) : IAccountModule.IResultCallback {
    override fun onResult(msg: String?) {
        callback.callbackPlainText(msg)
    }
}
