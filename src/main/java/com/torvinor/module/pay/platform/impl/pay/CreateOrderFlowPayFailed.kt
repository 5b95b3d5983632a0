/*
 * Passes a payment failure code and message to the owning flow's callback. It always reports -107
 * with a message that contains both values, and picks the text the user sees from the code.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.sdk.platform.common.utils.MDKTools

    class CreateOrderFlowPayFailed : (Int, String) -> Unit {

        val outer: CreateOrderFlowAction

        constructor(outer: CreateOrderFlowAction) {
            this.outer = outer
        }

        override fun invoke(code: Int, msg: String) {
            // Only the user-facing text depends on the code: 5200 picks the channel-exception
            // string, 7000 the network-retry string, and any other code the common error string.
            // For example, code 7000 gives -107 with the retry text.
            when (code) {
                5200 ->
                    outer.callback.callback(
                        -107,
                        "mdk pay failed cause:code is $code,msg is $msg",
                        MDKTools.getString("pay_failed_channel_exception"),
                    )

                7000 ->
                    outer.callback.callback(
                        -107,
                        "mdk pay failed cause:code is $code,msg is $msg",
                        MDKTools.getString("pay_failed_network_exception_retry"),
                    )

                else ->
                    outer.callback.callback(
                        -107,
                        "mdk pay failed cause:code is $code,msg is $msg",
                        MDKTools.getString("pay_failed_common_error"),
                    )

            }
        }
    }
