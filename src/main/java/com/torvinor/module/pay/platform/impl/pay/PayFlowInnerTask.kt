/*
 * Entry task for a payment: it validates the parameters through the executor and, if they pass,
 * starts the order-creation flow with every payment field and the invoke callback. If they fail,
 * it reports -107 with the empty parameter's name and a localized illegal-params string.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.text.TextUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.base.IInvokeCallback

internal class PayFlowInnerTask(
    private val executor: AbstractPayExecutor,
    private val productName: String,
    private val callback: IInvokeCallback,

    private val amount: Int?,
    private val gameProductId: String?,
    private val currency: String?,
    private val productDesc: String?,
    private val expend: String?,
    private val notifyUrl: String?,
    private val priceTier: String?,
    private val goodsPlat: String?,
    private val bizMeta: String?
) : () -> Unit {

    override fun invoke() {
        //check params
        val checkRes = executor.checkPayParams(productName)
        // A null or empty result means the check passed; otherwise the result names the empty
        // parameter.
        if (!TextUtils.isEmpty(checkRes)) {
            callback.callback(
                -107,
                "mdk pay failed cause: 支付参数为空，请检查，空参数名为：$checkRes",
                MDKTools.getString("pay_failed_illegal_params")
            )
            executor.clearPreloadWeb()
            // Returning here keeps startCreateOrderFlow from running after the error has been
            // reported.
            return
        }

        executor.startCreateOrderFlow(
            amount,
            gameProductId,
            currency,
            productName,
            productDesc,
            expend,
            notifyUrl,
            priceTier,
            goodsPlat,
            bizMeta,
            callback
        )

    }
}
