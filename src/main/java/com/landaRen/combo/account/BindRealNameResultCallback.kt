/*
 * Forwards the real-name binding result, which may be null, unchanged to the invoke callback as
 * plain text.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.interf.IAccountModule

class BindRealNameResultCallback(private val callback: IInvokeCallback): IAccountModule.IResultCallback {

    override fun onResult(result: String?) {
        callback.callbackPlainText(result)
    }
}
