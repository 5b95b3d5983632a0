/*
 * Reports a cancellation as -108 on the invoke callback, with both code and message in the text;
 * unlike its siblings, it never calls clearPreloadWeb.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

internal class CreateOrderCancelCallback(
    private val callback: IInvokeCallback
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        callback.callback(
            -108,
            "mdk pay cancel,code is $code,msg is $msg"
        )
    }
}
