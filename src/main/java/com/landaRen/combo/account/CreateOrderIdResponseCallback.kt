/*
 * Turns the server's create-order reply into a call on the caller's ICreateOrderIdCallback, and
 * hides the progress view whichever way it ends. On failure it picks the user feedback by error
 * code and remaps most codes to -109 before forwarding them. On success it first reports the order
 * to the attribution module, if one exists, and then passes the order number, amount, foreign
 * serial and encoded order to the caller.
 */
package com.landaren.combo.account

import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.platform.CommonUIManager
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.support.ToastUtils

/**
 * Handles the create-order response and forwards the result to the caller.
 */
class CreateOrderIdResponseCallback(
    private val createOrderIdCallback: ComboLoginManager.ICreateOrderIdCallback,
    private val productId: String?
) :
    ComboResponseCallback<PlatformApiServer.CreateOrderEntity?>() {

    // 根据判断条件，输出失败信息
    override fun onFailure(errCode: Int, t: Throwable) {
        // A missing message becomes an empty string, so neither the alert nor the failure text can
        // contain null.
        val msg = t.message ?: ""
        var code = errCode
        when (errCode) {
            // Codes 122 and 135 show a native alert with the server message and an OK button, and
            // the last argument is true only when the current config is not oversea.
            122, 135 -> {
                // 弹出提示框 进行提示
                val str = PlatformTools.getString("tips_ok")
                CommonUIManager.showDefaultNativeAlert(msg, str, !ConfigCenter.currentConfig().isOversea())
                code = -109
            }

            // Code 141 shows no UI and reaches the caller unchanged, unlike every other code.
            141 -> {
                code = errCode
            }

            else -> {
                ToastUtils.show(PlatformTools.getString("createOrder_failed"))
                code = -109
            }
        }
        // The text always carries the original errCode even when code was remapped; for example,
        // errCode 135 gives code -109 with the text "code is 135".
        createOrderIdCallback.onFailure(code, "create order failed,code is $errCode and the msg is $msg")
        ProgressViewUtils.hide(SDKConfig.instance.activity)
    }

    // 创建订单成功 停止loading
    override fun onSuccess(entity: PlatformApiServer.CreateOrderEntity?) {
        // The view is hidden before the null check, so loading also clears when the entity is
        // null.
        ProgressViewUtils.hide(SDKConfig.instance.activity)
        if (entity == null) {
            createOrderIdCallback.onFailure(-109, "create order failed,the data is null!")
            return
        }
        // The currency type is always "CNY", and a null productId or orderNo is sent as an empty
        // string; this report is sent before the caller's onSuccess.
        ComboInternal.attributionInternal()?.reportOrder(
            mapOf(
                "currencyAmount" to entity.amount.toString(), "currencyType" to "CNY",
                "productID" to (productId ?: ""),
                "transactionId" to (entity.orderNo ?: "")
            )
        )
        createOrderIdCallback.onSuccess(entity.orderNo, entity.amount.toInt(), entity.foreignSerial, entity.encodeOrder)
    }
}
