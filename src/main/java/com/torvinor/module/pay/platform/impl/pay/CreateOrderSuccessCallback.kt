/*
 * Completes a successful payment. It snapshots PayPlatformHandler.updateUserData as key/value
 * pairs and reports the payment when attributionInternal() is non-null. It then reports success to
 * the invoke callback, with those pairs as extra arguments.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal

/**
 *  创单支付成功回调
 */
internal class CreateOrderSuccessCallback(
    private val entity: CreateOrderV2Entity?,
    private val amount: Int?,
    private val gameProductId: String?,
    private val callback: IInvokeCallback,
) : () -> Unit {
    //支付成功回调
    override fun invoke() {
        // The map is copied into an array of pairs so that it can be spread as varargs into
        // callbackSuccess.
        val data = PayPlatformHandler.updateUserData.entries.map { it.key to it.value }.toTypedArray()
        // report pay success
        ComboInternal.attributionInternal()?.reportPay(
            mapOf(
                "transactionId" to (entity?.orderNo ?: ""),
                "currencyAmount" to amount.toString(),
                "currencyType" to "CNY",
                "paymentType" to "payment-cn",
                "productID" to (gameProductId ?: ""),
            )
        )
        callback.callbackSuccess(
            "miHoYo sdk pay success.orderId: ${entity?.orderNo}",
            *data
        )
    }

}
