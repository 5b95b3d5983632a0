/*
 * Forwards the V2 product-list fetch result to the invoke callback: the list on success, and the
 * error code with the exception message on failure.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class ProductListV2Callback(private val callback: IInvokeCallback): ComboLoginManager.IFetchProductListCallback {
    override fun onFailed(errorCode: Int, e: java.lang.Exception) {
        // A null exception message becomes an empty string.
        callback.callback(errorCode, e.message ?: "")
    }

    override fun onSuccess(result: List<Any>) {
        callback.callbackSuccess("get_product_list_v2 success", result)
    }

}
