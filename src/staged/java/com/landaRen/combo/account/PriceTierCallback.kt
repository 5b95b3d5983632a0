/*
 * Relays a price-tier fetch. Success forwards the result, which may be null. Any failure reports
 * -117 with a fixed message and drops the original code and exception.
 */
package com.landaren.combo.account

import com.landaren.combo.base.IInvokeCallback

class PriceTierCallback(private val callback: IInvokeCallback): ComboLoginManager.IFetchPriceTierCallback {
    override fun onFailed(code: Int, e: Exception) {
        callback.callback(-117, "获取price tier失败")
    }

    override fun onSuccess(result: Any?) {
        callback.callbackSuccess("fetch price tier success", result)
    }
}
