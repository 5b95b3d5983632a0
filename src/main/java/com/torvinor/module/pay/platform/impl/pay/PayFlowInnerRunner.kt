/*
 * Checks the product name through the executor. It then either reports an illegal-parameter
 * failure and clears preloaded web content, or starts order creation with every field passed
 * through unchanged.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.text.TextUtils
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.base.IInvokeCallback

internal class PayFlowInnerRunner(
    val executor: AbstractPayExecutor,
    val productName: String?,
    val callback: IInvokeCallback,
    val amount: Int?,
    val gameProductId: String?,
    val currency: String?,
    val productDesc: String?,
    val expend: String?,
    val notifyUrl: String?,
    val priceTier: String?,
    val goodsPlat: String?,
    val bizMeta: String?
) : () -> Unit {
    override fun invoke() {
        // A non-empty result is the name of the empty parameter, and it is appended to the failure
        // message.
        val ret = executor.checkPayParams(productName)
        if (!TextUtils.isEmpty(ret)) {
            callback.callback(
                -107,
                "mdk pay failed cause: \u652f\u4ed8\u53c2\u6570\u4e3a\u7a7a\uff0c\u8bf7\u68c0\u67e5\uff0c\u7a7a\u53c2\u6570\u540d\u4e3a\uff1a" + ret,
                MDKTools.getString("pay_failed_illegal_params")
            )
            // The preloaded web content is cleared only on this failure path. On the other path,
            // later handlers are responsible for it.
            executor.clearPreloadWeb()
        } else {
            // The arguments are forwarded positionally, so their order must match
            // startCreateOrderFlow's parameters.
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
}
