/*
 * Returns the fetched product list to the invocation callback under a fixed success message. A
 * failure keeps its original errorCode and reports the exception text.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ProductListForInvokeCallback(val callback: IInvokeCallback) : ComboLoginManager.IFetchProductListCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onSuccess(result: List<Any>) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(result))
                return
            }
        }
        callback.callbackSuccess("get_product_list success", result)
    }

    override fun onFailed(errorCode: Int, e: Exception) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(errorCode, e))
                return
            }
        }
        // A null exception message becomes an empty string, while the errorCode is passed through
        // unchanged.
        callback.callback(errorCode, e.message ?: "")
    }
}
