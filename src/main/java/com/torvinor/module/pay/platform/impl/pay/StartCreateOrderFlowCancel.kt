/*
 * Handles cancellation during payment. It reports -108 with the code and message embedded, and it
 * does not clear any preloaded web content.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

internal class StartCreateOrderFlowCancel(
    val callback: IInvokeCallback
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback.callback(
            -108,
            "mdk pay cancel,code is $code,msg is $msg"
        )
    }
}
