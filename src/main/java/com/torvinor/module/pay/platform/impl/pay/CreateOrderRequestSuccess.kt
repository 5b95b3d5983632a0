/*
 * Deferred action run after order creation succeeds: it logs a create_channel_success tracking
 * event with the order number, goods id and the executor's payFromType, then passes the entity on.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformTracker
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity

internal class CreateOrderRequestSuccess(
    private val orderInfoEntry: CreateOrderV2Entity?,
    private val executor: AbstractPayExecutor,
    private val createOrderSuccess: (CreateOrderV2Entity?) -> Unit
) : () -> Unit {
    override fun invoke() {
        // If the entity is null, both order fields are sent as null.
        PayPlatformTracker.reportEvent(
            "create_channel_success",
            comboOrderNo = orderInfoEntry?.orderNo,
            goodId = orderInfoEntry?.goodsId,
            payFromType = executor.payFromType
        )
        createOrderSuccess(orderInfoEntry)
    }
}
