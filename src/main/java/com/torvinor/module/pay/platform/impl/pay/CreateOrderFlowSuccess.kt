/*
 * On payment success, reports the payment to attribution and ends the flow with callbackSuccess,
 * passing the updateUserData entries as extra pairs.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaren.combo.framework.ComboInternal

internal class CreateOrderFlowSuccess(
    private val owner: CreateOrderFlowAction,
    private val orderInfoEntry: CreateOrderV2Entity?
) : Function0<Unit> {
    override fun invoke() {
        // The map is copied into an array so it can be spread as vararg pairs below.
        val userDataPairs = PayPlatformHandler.updateUserData.map { it.key to it.value }.toTypedArray()
        ComboInternal.attributionInternal()?.reportPay(
            mapOf<String, String>(
                "transactionId" to (orderInfoEntry?.orderNo ?: ""),
                "currencyAmount" to "${owner.amount}",
                "currencyType" to "CNY",
                "paymentType" to "payment-cn",
                "productID" to (owner.gameProductId ?: "")
            )
        )
        owner.callback.callbackSuccess("miHoYo sdk pay success.orderId: ${orderInfoEntry?.orderNo}", *userDataPairs)
    }
}
