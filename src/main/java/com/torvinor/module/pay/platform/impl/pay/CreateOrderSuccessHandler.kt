/*
 * Runs once an order has been created. It sets Lasion's font path when a ready font file exists,
 * reports the order to attribution, and then starts the real payment through the executor.
 * realPay's success, failure and cancel outcomes are bound to CreateOrderSuccessCallback,
 * CreateOrderFailureCallback and CreateOrderCancelCallback, and all three share the same invoke
 * callback.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.sdk.payplatform.Lasion

/**
 *  创单成功回调
 */
internal class CreateOrderSuccessHandler(
    private val executor: AbstractPayExecutor,
    private val gameProductId: String?,
    private val productName: String,
    private val priceTier: String,
    private val amount: Int?,
    private val callback: IInvokeCallback
) : (CreateOrderV2Entity?) -> Unit {
    override fun invoke(entity: CreateOrderV2Entity?) {
        val fontPath = ComboFontManager.getFontEntirePathOnlyReady(ComboApplication.getContext())
        // When no font is ready, this step is skipped and payment still proceeds.
        if (fontPath != null) {
            Lasion.setFontPath(fontPath)
        }

        // currencyAmount comes from the entity, not from the caller's amount; a null entity or
        // amount gives the string "null".
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "aid" to (SDKData.instance.userData?.openId ?: ""),
                "uid" to SDKData.instance.gameData.roleId,
                "currencyAmount" to entity?.amount.toString(),
                "currencyType" to "CNY",
                "productID" to (gameProductId ?: ""),
                "transactionId" to (entity?.orderNo ?: ""),
            )
        )

        executor.realPay(
            productName,
            priceTier,
            entity,
            CreateOrderSuccessCallback(entity, amount, gameProductId, callback),
            CreateOrderFailureCallback(callback),
            CreateOrderCancelCallback(callback)
        )
    }

}
