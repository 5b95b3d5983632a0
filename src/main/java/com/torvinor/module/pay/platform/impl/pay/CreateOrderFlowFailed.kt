/*
 * Turns a payment failure into code -107 with a debug text and a localized user message.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.sdk.platform.common.utils.MDKTools

internal class CreateOrderFlowFailed(private val owner: CreateOrderFlowAction) : Function2<Int, String, Unit> {
    override fun invoke(state: Int, msg: String) {
        val callback = owner.callback
        val failedMsg = "mdk pay failed cause:code is $state,msg is $msg"
        // State 5200 picks the channel message and 7000 the network-retry one; any other state
        // gets the common error message.
        when (state) {
            5200 -> callback.callback(-107, failedMsg, MDKTools.getString("pay_failed_channel_exception"))
            7000 -> callback.callback(-107, failedMsg, MDKTools.getString("pay_failed_network_exception_retry"))
            else -> callback.callback(-107, failedMsg, MDKTools.getString("pay_failed_common_error"))
        }
    }
}
