/*
 * Turns a payment-cancel notice with a code and message into a -108 result on the owning
 * CreateOrderFlowAction's callback.
 */
package com.torvinor.module.pay.platform.impl.pay

    class CreateOrderFlowPayCancel : (Int, String) -> Unit {

        val outer: CreateOrderFlowAction

        constructor(outer: CreateOrderFlowAction) {
            this.outer = outer
        }

        override fun invoke(code: Int, msg: String) {
            outer.callback.callback(-108, "mdk pay cancel,code is $code,msg is $msg")
        }
    }
