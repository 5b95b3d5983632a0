/*
 * Handles a cancelled order creation. It reports -108 with the message, where null prints as
 * "null", and then clears the executor's preloaded web content.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

internal class StartCreateOrderCancelled(
    val callback: IInvokeCallback,
    val executor: AbstractPayExecutor
) : (String?) -> Unit {
    override fun invoke(msg: String?) {
        callback.callback(
            -108,
            "mdk pay cancel createOrder cancel $msg"
        )
        executor.clearPreloadWeb()
    }
}
