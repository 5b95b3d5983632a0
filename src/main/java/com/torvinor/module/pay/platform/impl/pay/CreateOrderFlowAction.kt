/*
 * Runs once the create-order entity is available: it hands the font path to the pay UI, reports
 * the order to attribution, then starts payment through the executor. The success, failure and
 * cancel handlers keep this action as owner to read its callback, gameProductId and amount.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.sdk.payplatform.Lasion

class CreateOrderFlowAction(
    private val executor: AbstractPayExecutor,
    val gameProductId: String?,
    private val productName: String?,
    private val priceTier: String?,
    val amount: Int?,
    val callback: IInvokeCallback
) : Function1<CreateOrderV2Entity?, Unit> {
    override fun invoke(entity: CreateOrderV2Entity?) {
        val context = ComboApplication.getContext()
        val fontPath = ComboFontManager.getFontEntirePathOnlyReady(context)
        // A null path means the font is not ready yet, and no font is set.
        if (fontPath != null) {
            Lasion.setFontPath(fontPath)
        }
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf<String, String>(
                "aid" to (SDKData.instance.userData?.openId ?: ""),
                "uid" to SDKData.instance.gameData.roleId,
                "currencyAmount" to "${entity?.amount}",
                "currencyType" to "CNY",
                "productID" to (gameProductId ?: ""),
                "transactionId" to (entity?.orderNo ?: "")
            )
        )
        executor.realPay(
            productName,
            priceTier,
            entity,
            CreateOrderFlowSuccess(this, entity),
            CreateOrderFlowFailed(this),
            CreateOrderFlowCancel(this)
        )
    }
}
