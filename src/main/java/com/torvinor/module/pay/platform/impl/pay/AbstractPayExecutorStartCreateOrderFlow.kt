/*
 * Runs once an order has been created. It applies the font path if one is ready, reports the order
 * to attribution, and then hands the order to the executor's realPay. It passes three handlers
 * along: success gets the order, amount and product id, while failure and cancel get only the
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

internal class StartCreateOrderFlowEntity(
    val gameProductId: String?,
    val executor: AbstractPayExecutor,
    val productName: String?,
    val priceTier: String?,
    val amount: Int?,
    val callback: IInvokeCallback
) : (CreateOrderV2Entity?) -> Unit {
    override fun invoke(entity: CreateOrderV2Entity?) {
        // The font path is set only when the manager returns a non-null path. Otherwise the
        // previous setting stays.
        ComboFontManager.getFontEntirePathOnlyReady(ComboApplication.getContext())?.let {
            Lasion.setFontPath(it)
        }
        // Reporting is skipped when there is no attribution instance. Missing ids fall back to
        // empty strings, but currencyAmount is built by string templating, so a null entity yields
        // the text "null".
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "aid" to (SDKData.instance.userData?.openId ?: ""),
                "uid" to SDKData.instance.gameData.roleId,
                "currencyAmount" to "${entity?.amount}",
                "currencyType" to "CNY", // 支付币种
                "productID" to (gameProductId ?: ""),
                "transactionId" to (entity?.orderNo ?: "")
            )
        )
        executor.realPay(
            productName,
            priceTier,
            entity,
            StartCreateOrderFlowSuccess(entity, amount, gameProductId, callback),
            StartCreateOrderFlowFailed(callback),
            StartCreateOrderFlowCancel(callback)
        )
    }
}
