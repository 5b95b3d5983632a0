/*
 * Maps a payment failure to a callback. Every branch reports -107 with the same diagnostic text,
 * so only the localized message fetched from MDKTools differs. Unlike the order-creation handlers,
 * it does not clear preloaded web content.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.base.IInvokeCallback

internal class StartCreateOrderFlowFailed(
    val callback: IInvokeCallback
) : (Int, String) -> Unit {
    override fun invoke(code: Int, msg: String) {
        // Code 7000 selects the network-retry text and 5200 selects the channel text. Any other
        // code gets the common error text. For example, code 7000 with msg "timeout" reports "mdk
        // pay failed cause:code is 7000,msg is timeout".
        when (code) {
            7000 -> {
                callback.callback(
                    -107,
                    "mdk pay failed cause:code is $code,msg is $msg",
                    MDKTools.getString("pay_failed_network_exception_retry")
                )
            }
            5200 -> {
                callback.callback(
                    -107,
                    "mdk pay failed cause:code is $code,msg is $msg",
                    MDKTools.getString("pay_failed_channel_exception")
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
