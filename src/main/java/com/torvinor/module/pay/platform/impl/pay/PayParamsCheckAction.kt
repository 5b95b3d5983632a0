/*
 * Second step of the payment flow: it validates the captured fields through the executor, then
 * either reports failure to the caller's callback or starts order creation with every field.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.text.TextUtils

import com.landaRen.sdk.platform.common.utils.MDKTools

class PayParamsCheckAction(
        private val action: PayFlowInnerAction,
) : () -> Unit {
    override fun invoke() {
        // Only productName is passed for checking, and a non-empty result is the name of the empty
        // parameter.
        val key = action.executor.checkPayParams(
                action.productName
        )
        if (!TextUtils.isEmpty(key)) {
            // Code -107 plus a localized failure string go to the caller.
            action.callback.callback(
                    -107,
                    "mdk pay failed cause: 支付参数为空，请检查，空参数名为：$key",
                    MDKTools.getString("pay_failed_illegal_params")
            )
            action.executor.clearPreloadWeb()
            // Returns before any order is created.
            return
        }
        action.executor.startCreateOrderFlow(
                action.amount,
                action.gameProductId,
                action.currency,
                action.productName,
                action.productDesc,
                action.expend,
                action.notifyUrl,
                action.priceTier,
                action.goodsPlat,
                action.bizMeta,
                action.callback
        )
    }
}
