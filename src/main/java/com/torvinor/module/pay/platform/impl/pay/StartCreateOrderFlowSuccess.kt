/*
 * Runs after payment succeeds. It reports the payment to attribution and then signals success to
 * the caller, passing along the current updateUserData entries.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal

internal class StartCreateOrderFlowSuccess(
    val orderInfoEntry: CreateOrderV2Entity?,
    val amount: Int?,
    val gameProductId: String?,
    val callback: IInvokeCallback
) : () -> Unit {
    override fun invoke() {
        // The map entries are copied into an array of pairs at this point, so they can be spread
        // as varargs into callbackSuccess.
        val commonParams = PayPlatformHandler.updateUserData.entries.map { it.key to it.value }.toTypedArray()

        // The amount comes from the original request, not from the created order, and a null
        // amount is reported as "null". The report is skipped when there is no attribution
        // instance.
        ComboInternal.attributionInternal()?.reportPay(
            mapOf(
                "transactionId" to (orderInfoEntry?.orderNo ?: ""),
                "currencyAmount" to "$amount",
                "currencyType" to "CNY", // 支付币种
                "paymentType" to "payment-cn", // 支付方式
                "productID" to (gameProductId ?: "")
            )
        )
        callback.callbackSuccess(
            "miHoYo sdk pay success.orderId: ${orderInfoEntry?.orderNo}",
            *commonParams
        )
    }
}
