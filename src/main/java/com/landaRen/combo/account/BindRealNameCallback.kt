/*
 * Hands the account module's possibly null result message, without changes, to the wrapped invoke
 * callback as plain text.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class BindRealNameCallback(private val callback: IInvokeCallback) : IAccountModule.IResultCallback {
    override fun onResult(msg: String?) {
        callback.callbackPlainText(msg)
    }
}
