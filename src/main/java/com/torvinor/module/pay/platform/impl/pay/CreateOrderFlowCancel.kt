/*
 * Turns a payment cancel into code -108, keeping the pay layer's state and message in the text.
 */
package com.torvinor.module.pay.platform.impl.pay

internal class CreateOrderFlowCancel(private val owner: CreateOrderFlowAction) : Function2<Int, String, Unit> {
    override fun invoke(state: Int, msg: String) {
        owner.callback.callback(-108, "mdk pay cancel,code is $state,msg is $msg")
    }
}
