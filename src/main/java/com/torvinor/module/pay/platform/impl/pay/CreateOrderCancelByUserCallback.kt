/*
 * Handles a user cancelling order creation: it reports code -108 with the given message to the
 * invoke callback, then calls clearPreloadWeb on the executor.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

internal class CreateOrderCancelByUserCallback(
    private val executor: AbstractPayExecutor,
    private val callback: IInvokeCallback
) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        callback.callback(
            -108,
            "mdk pay cancel createOrder cancel $msg"
        )
        executor.clearPreloadWeb()

    }
}
