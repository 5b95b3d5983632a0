/*
 * Adapts a product-list fetch to the invoke callback. Success passes the list with a fixed
 * message. Failure passes the code and the exception message, or an empty string when that message
 * is null.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class ProductListCallback(private val callback: IInvokeCallback): ComboLoginManager.IFetchProductListCallback {
    override fun onFailed(code: Int, e: Exception) {
        callback.callback(code, e.message ?: "")
    }

    override fun onSuccess(result: List<Any>) {
        callback.callbackSuccess("get_product_list_v2 success", result)
    }
}
