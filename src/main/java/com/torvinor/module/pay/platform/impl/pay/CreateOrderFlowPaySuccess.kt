/*
 * Handles payment success. It first reports the purchase to the attribution component when one is
 * present, then signals success on the owning flow's callback with the order number and user data.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaren.combo.framework.ComboInternal

    class CreateOrderFlowPaySuccess : () -> Unit {

        val orderInfoEntry: CreateOrderV2Entity?

        val outer: CreateOrderFlowAction

        constructor(outer: CreateOrderFlowAction, orderInfoEntry: CreateOrderV2Entity?) {
            this.outer = outer
            this.orderInfoEntry = orderInfoEntry
        }

        override fun invoke() {
            // Copies PayPlatformHandler.updateUserData entries into an array of pairs so they can
            // be spread as varargs into callbackSuccess.
            val userData = PayPlatformHandler.updateUserData.map { it.key to it.value }.toTypedArray()
            // Reporting is skipped when attributionInternal() returns null. A null order number or
            // product id is sent as an empty string, and currency is always CNY.
            ComboInternal.attributionInternal()?.reportPay(
                mapOf(
                    "transactionId" to orderInfoEntry?.orderNo.orEmpty(),
                    "currencyAmount" to outer.amount.toString(),
                    "currencyType" to "CNY",
                    "paymentType" to "payment-cn",
                    "productID" to outer.gameProductId.orEmpty(),
                )
            )

            // Runs whether or not the report was made. A null order number shows up as "null" in
            // this message.
            outer.callback.callbackSuccess(
                "miHoYo sdk pay success.orderId: ${orderInfoEntry?.orderNo}",
                *userData,
            )
        }
    }
