/*
 * Handles the later steps of the non-platform pay route. PayForInvokeCallback receives the order
 * creation result and, on success, starts the channel payment through AccountModule.pay with a
 * PayResultCallback. PayResultCallback turns the payment outcome into an IInvokeCallback reply.
 * Both classes keep the original request values to pass on or report. Each method first checks its
 * class's runtimeDirector and skips its body when its index is redirected.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.utils.PlatformTools
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class PayForInvokeCallback(
    private val gameProductId: String?,
    private val productName: String?,
    private val productDesc: String?,
    private val expend: String?,
    private val currency: String?,
    private val goodsPlat: String?,
    private val bizMeta: String?,
    private val amount: Int?,
    private val callback: IInvokeCallback,
) : ComboLoginManager.ICreateOrderIdCallback {
    override fun onFailure(code: Int, message: String) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x1)) {
                use.invocationDispatch(0x1, this, arrayOf(code, message))
                return
            }
        }
        // Code 141 is passed on with the message as it is. Other codes get a prefix, and on
        // channels other than 1 a -107 also carries the localized common pay error text.
        if (code == 141) {
            callback.callback(code, message)
        } else {
            val msg = "mdk pay onFailure: $message"
            if (SDKInfo.channelId != 1 && code == -107) {
                callback.callback(code, msg, PlatformTools.getString("pay_failed_common_error"))
            } else {
                callback.callback(code, msg)
            }
        }
    }

    override fun onSuccess(realOrderId: String?, realAmount: Int?, foreignSerial: String?, encodeOrder: String?) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x0)) {
                use.invocationDispatch(0x0, this, arrayOf(realOrderId, realAmount, foreignSerial, encodeOrder))
                return
            }
        }
        // The server-side order id and amount replace the game's values for the payment, while
        // PayResultCallback keeps the original amount for attribution.
        AccountModule.pay(realAmount, gameProductId, productName, productDesc, expend, realOrderId, currency, foreignSerial, encodeOrder, goodsPlat, bizMeta,
            PayResultCallback(realOrderId, amount, gameProductId, callback))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}

class PayResultCallback(
    private val realOrderId: String?,
    private val amount: Int?,
    private val gameProductId: String?,
    private val callback: IInvokeCallback,
) : IAccountModule.IPayCallback {
    override fun onCancel(message: String?) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x2)) {
                use.invocationDispatch(0x2, this, arrayOf(message))
                return
            }
        }
        // Cancel is reported as -108.
        callback.callback(-108, "mdk pay cancel: $message")
    }

    override fun onSuccess(message: String, orderId: String?, updateUserData: Map<String, Any>) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x0)) {
                use.invocationDispatch(0x0, this, arrayOf(message, orderId, updateUserData))
                return
            }
        }
        // Attribution is reported only off channel 1, with the currency fixed to CNY. A null
        // amount becomes the text "null" through string interpolation.
        if (SDKInfo.channelId != 1) {
            ComboInternal.attributionInternal()?.reportPay(
                mapOf<String, String>(
                    "transactionId" to (realOrderId ?: ""),
                    "currencyAmount" to "$amount",
                    "currencyType" to "CNY",
                    "paymentType" to "unknown",
                    "productID" to (gameProductId ?: "")
                )
            )
        }
        // updateUserData entries are spread as extra key/value pairs after the message.
        callback.callbackSuccess("$message orderId: $orderId", *updateUserData.toList().toTypedArray())
    }

    override fun onUnknown(message: String?) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x3)) {
                use.invocationDispatch(0x3, this, arrayOf(message))
                return
            }
        }
        // Reported with the same -108 code and text as onCancel.
        callback.callback(-108, "mdk pay cancel: $message")
    }

    override fun onFailure(code: Int, e: Exception) {
        runtimeDirector?.let { use ->
            if (use.isRedirect(0x1)) {
                use.invocationDispatch(0x1, this, arrayOf(code, e))
                return
            }
        }
        // The reply code is always -107. The localized text is added only when the incoming code
        // is -107 off channel 1, so code -200 on channel 2 gets the plain message.
        if (SDKInfo.channelId != 1 && code == -107) {
            callback.callback(-107, "mdk pay failed cause: ${e.message}.", PlatformTools.getString("pay_failed_common_error"))
        } else {
            callback.callback(-107, "mdk pay failed cause: ${e.message}.")
        }
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
