/*
 * Handles an order-creation error and clears the executor's preloaded web content afterwards,
 * whatever the code.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

internal class StartCreateOrderFlowError(
    val callback: IInvokeCallback,
    val executor: AbstractPayExecutor
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        // Codes 115 and 141 are forwarded as-is, with a fixed fallback text when msg is null. Any
        // other code becomes -108. For example, code 500 with msg "x" gives "mdk pay failed cause:
        // createOrder failed x | 500".
        when (code) {
            115 -> {
                callback.callback(
                    code,
                    msg ?: "pay failed cause login token invalid"
                )
            }
            141 -> {
                callback.callback(
                    code,
                    msg ?: "pay failed cause goods platform response error"
                )
            }
            else -> {
                callback.callback(
                    -108,
                    "mdk pay failed cause: createOrder failed $msg | $code"
                )
            }
        }
        executor.clearPreloadWeb()
    }
}
