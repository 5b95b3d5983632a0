/*
 * Runs the payment step once an order has been created. It is invoked with the created order
 * entity and reports the order to attribution. It then hands the order to the executor's realPay
 * along with three lambdas for success, failure and cancel. On success it reports the payment and
 * returns the order number plus the updateUserData pairs through the callback. Failures return
 * code -107 and cancels return -108. Both attribution reports are skipped whenever
 * attributionInternal() returns null.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.data.SDKData
import com.torvinor.openapi.ComboApplication
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.font.ComboFontManager
import com.landaren.combo.framework.ComboInternal
import com.landaren.sdk.payplatform.Lasion

/**
 * Product details are captured at construction, before any order exists. Being a
 * (CreateOrderV2Entity?) -> Unit, an instance can be passed wherever that function type is
 * expected.
 */
internal class CreateOrderFlowHandler(
    private val executor: AbstractPayExecutor,
    private val gameProductId: String?,
    private val productName: String?,
    private val priceTier: String?,
    private val amount: Int?,
    private val callback: IInvokeCallback,
) : (CreateOrderV2Entity?) -> Unit {

    override fun invoke(entity: CreateOrderV2Entity?) {
        // 字体已就绪时同步给支付组件
        ComboFontManager.getFontEntirePathOnlyReady(ComboApplication.getContext())?.let {
            Lasion.setFontPath(it)
        }
        // A null entity still produces a report, with empty order fields and the text "null" as
        // currencyAmount.
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "aid" to (SDKData.instance.userData?.openId ?: ""),
                "uid" to SDKData.instance.gameData.roleId,
                "currencyAmount" to entity?.amount.toString(),
                "currencyType" to "CNY",
                "productID" to (gameProductId ?: ""),
                "transactionId" to (entity?.orderNo ?: "")
            )
        )
        executor.realPay(
            productName, priceTier, entity,
            {
                // currencyAmount here comes from the constructor's amount, not from the entity's
                // amount used in the order report.
                ComboInternal.attributionInternal()?.reportPay(
                    mapOf(
                        "transactionId" to (entity?.orderNo ?: ""),
                        "currencyAmount" to (amount.toString()),
                        "currencyType" to "CNY",
                        "paymentType" to "payment-cn",
                        "productID" to (gameProductId ?: ""),
                    )
                )
                // updateUserData is read when the success lambda runs, not when the handler is
                // built.
                callback.callbackSuccess(
                    "Acme sdk pay success." + "orderId: ${entity?.orderNo}",
                    *PayPlatformHandler.updateUserData.map { it.key to it.value }.toTypedArray()
                )
            },
            { errorCode, errorMsg ->
                val errorMsgTemp = "mdk pay failed cause:code is $errorCode,msg is $errorMsg"
                // An errorCode of 5200 selects the channel-exception text, 7000 the network-retry
                // text, and any other code the common-error text. All three share -107 and the
                // same raw code/message string.
                when (errorCode) {
                    5200 -> {
                        callback.callback(
                            -107,
                            errorMsgTemp,
                            MDKTools.getString("pay_failed_channel_exception")
                        )
                    }
                    7000 -> {
                        callback.callback(
                            -107,
                            errorMsgTemp,
                            MDKTools.getString("pay_failed_network_exception_retry")
                        )
                    }
                    else -> {
                        callback.callback(
                            -107,
                            errorMsgTemp,
                            MDKTools.getString("pay_failed_common_error")
                        )
                    }
                }
            },
            { cancelCode, cancelMsg ->
                callback.callback(
                    -108,
                    "mdk pay cancel,code is $cancelCode,msg is $cancelMsg"
                )
            }
        )
    }
}
