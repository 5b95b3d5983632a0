/*
 * Maps the price-tier fetch result onto the invoke callback, passing the data through on success.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class GetPriceTierCallback(private val callback: IInvokeCallback): ComboLoginManager.IFetchPriceTierCallback {
    override fun onFailed(errorCode: Int, e: java.lang.Exception) {
        // The incoming error code and exception are dropped, so every failure reports -117 with a
        // fixed message.
        callback.callback(-117, "获取price tier失败")
    }

    override fun onSuccess(data: Any?) {
        callback.callbackSuccess("fetch price tier success", data)
    }

}
