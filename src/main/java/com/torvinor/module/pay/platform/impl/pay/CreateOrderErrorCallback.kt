/*
 * Routes an order-creation error to the invoke callback according to its code, then calls
 * clearPreloadWeb on the executor whichever branch ran.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

internal class CreateOrderErrorCallback(
    private val executor: AbstractPayExecutor,
    private val callback: IInvokeCallback
) : (Int, String?) -> Unit {
    override fun invoke(code: Int, msg: String?) {
        when (code) {
            // Codes 115 and 141 are passed through unchanged; their fixed text is used only when
            // msg is null.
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
                // Any other code becomes -108. For example, code 500 with a null msg gives "mdk
                // pay failed cause: createOrder failed null | 500".
                callback.callback(
                    -108,
                    "mdk pay failed cause: createOrder failed $msg | $code"
                )
            }
        }
        executor.clearPreloadWeb()
    }
}
