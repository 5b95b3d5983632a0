/*
 * Deferred action that forwards a user cancellation to the wrapped cancel function with a fixed
 * notice text.
 */
package com.torvinor.module.pay.platform.impl.pay

internal class CreateOrderRequestCancel(
    private val createOrderCancel: (String) -> Unit
) : () -> Unit {
    override fun invoke() {
        createOrderCancel("消费提醒,用户取消支付")
    }
}
