/*
 * Callable that starts a payment flow by handing the executor's real-name check a
 * PayParamsCheckAction wrapping this object, so the captured order fields carry through to the
 * next step.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaren.combo.base.IInvokeCallback

class PayFlowInnerAction(
        val executor: AbstractPayExecutor,
        val callback: IInvokeCallback,
        val productName: String?,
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
        // The wrapped check action is passed as a callback.
        executor.checkRealName(callback, PayParamsCheckAction(this))
    }
}
