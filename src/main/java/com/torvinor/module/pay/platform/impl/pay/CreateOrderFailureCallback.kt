/*
 * Turns a failure from the real payment step into a -107 result on the invoke callback. The result
 * carries a diagnostic message and a localized user-facing string chosen by the failure code.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.base.IInvokeCallback

//创单失败回调
internal class CreateOrderFailureCallback(
    private val callback: IInvokeCallback
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // Only the third argument changes between branches: 5200 and 7000 get their own strings,
        // and every other code gets the common error string.
        when (code) {
            5200 -> {
                callback.callback(
                    -107,
                    "mdk pay failed cause:code is $code,msg is $msg",
                    MDKTools.getString("pay_failed_channel_exception")
                )
            }

            7000 -> {
                callback.callback(
                    -107,
                    "mdk pay failed cause:code is $code,msg is $msg",
                    MDKTools.getString("pay_failed_network_exception_retry")
                )
            }

            else -> {
                callback.callback(
                    -107,
                    "mdk pay failed cause:code is $code,msg is $msg",
                    MDKTools.getString("pay_failed_common_error")
                )
            }
        }
    }
}
