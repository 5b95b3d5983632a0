/*
 * Exposes the pay platform to the combo framework as a module under the "pay" dispatch path, and
 * passes each lifecycle event, pay request and order call on to PayPlatformHandler. Calls that
 * come from the game pass PayFromType.GAME, and calls that come from the cloud pass
 * PayFromType.CLOUD, so the AB test request and the didUsePayPlatform check are tagged with their
 * origin. init hands the Application to the handler, onGameInitSuccess starts the handler's game
 * init, and onGameEnter starts the game AB test request. The nested Dispatcher answers every call
 * made by function name with an error code of -10.
 */
package com.torvinor.module.pay.platform

import android.app.Application
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.api.ICloudSubChannelPayModule
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaren.combo.base.IComboDispatcher
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.base.annotations.ComboDispatcher
import com.landaren.combo.base.annotations.ComboModule
import com.landaren.combo.framework.DefaultInvokeCallback
import com.landaren.combo.interf.IPayPlatformModuleInternal
import com.landaren.sdk.payplatform.enum_.PayFromType
import org.json.JSONObject

@ComboModule(dispatchPath = "pay", moduleName = "pay-platform")
object PayPlatformModule : IPayPlatformModuleInternal, ICloudSubChannelPayModule {

    // No functions are dispatched by name; every call is answered as unknown.
    @ComboDispatcher(dispatchPath = "pay",moduleName = "pay-platform")
    object Dispatcher : IComboDispatcher {
        /**
         * Replies through DefaultInvokeCallback with code -10 and a message that names the
         * function. A negative index skips the reply, so the caller gets no answer at all.
         */
        override fun invoke(functionName: String, params: String?, index: Int) {
            // 将jsonStr转为json
            val _jsonObj = try {
                // If params is null it becomes an empty string, which JSONObject rejects. The
                // catch then gives an empty object, and malformed JSON ends up the same way.
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // 未实现的方法，这里返回错误
            if (index >= 0) {
                DefaultInvokeCallback(index, "")
                    .callback(
                        -10,
                        "no such method: $functionName found in combo."
                    )
            }
        }

        /**
         * Returns the error straight to the caller as a JSON string. Here ret is the quoted string
         * "-10" rather than the integer that invoke passes, and the message names the Dispatcher
         * class instead of combo.
         */
        override fun invokeReturn(functionName: String, params: String?): String {
            // 将jsonStr转为json
            val _jsonObj = try {
                JSONObject(params ?: "")
            } catch (e: Exception) {
                JSONObject()
            }
            // 默认返回错误
            return "{\"ret\":\"-10\",\"msg\":\"no such method: $functionName found in ${Dispatcher::class.java.name}\"}"
        }
    }

    /**
     * Does nothing; the handler is only called once game init has succeeded.
     */
    override fun onGameInitStart() {
    }

    override fun onGameInitSuccess() {
        ComboLog.d("onGameInit")
        PayPlatformHandler.onGameInit()
    }

    override fun onGameEnter(userId: String, region: String) {
        ComboLog.d("onGameEnter")
        // userId and region are not passed on; only the GAME origin tag goes to the AB test
        // request.
        PayPlatformHandler.startABTestRequest(PayFromType.GAME.value)
    }

    override fun didUsePayPlatform(): Boolean {
        ComboLog.d("didUsePayPlatform")
        return PayPlatformHandler.didUsePayPlatform(PayFromType.GAME.value)
    }

    override fun startPay(
        amount: Int?,
        gameProductId: String?,
        currency: String?,
        productName: String?,
        productDesc: String?,
        expend: String?,
        orderId: String?,
        notifyUrl: String?,
        priceTier: String?,
        goodsPlat: String?,
        bizMeta: String?,
        callback: IInvokeCallback
    ) {
        ComboLog.d("startPay")
        PayPlatformHandler.startPayFlow(
            amount = amount,
            gameProductId = gameProductId,
            currency = currency,
            productName = productName,
            productDesc = productDesc,
            expend = expend,
            notifyUrl = notifyUrl,
            priceTier = priceTier,
            goodsPlat = goodsPlat,
            bizMeta = bizMeta,
            callback = callback
        )
    }

    /**
     * The cloud payload is passed on as an unparsed string, together with the caller's callback.
     */
    override fun startPayForCloud(data: String, callback: IInvokeCallback) {
        PayPlatformHandler.startPayFlowForCloud(data, callback)
    }

    override fun startPayForBuyGameItem(data: String, callback: IInvokeCallback) {
        PayPlatformHandler.startPayForBuyGameItem(data, callback)
    }

    override fun startRequestPayABTestForCloud() {
        PayPlatformHandler.startABTestRequest(PayFromType.CLOUD.value)
    }

    /**
     * The callback and the three outcome lambdas are handed over unchanged, so the handler decides
     * which of them runs.
     */
    override fun cloudSubChannelCreateOrder(subChannelType: String, mihoyoOpenId: String, specialInfo: String, payBean: PayBean, callback: IInvokeCallback, createOrderSuccess: (CreateOrderV2Entity) -> Unit, createOrderFailed: (retCode: Int, msg: String) -> Unit, createOrderCancel: (orderId: String) -> Unit) {
        PayPlatformHandler.cloudSubChannelCreateOrder(subChannelType, mihoyoOpenId, specialInfo, payBean, callback, createOrderSuccess, createOrderFailed, createOrderCancel)
    }

    override fun cloudSubChannelCheckOrder(orderId: String, checkOrderSuccess: (payCheckOrderEntity: PayCheckOrderEntity) -> Unit, checkOrderFailed: (retCode: Int, msg: String) -> Unit) {
        PayPlatformHandler.cloudSubChannelCheckOrder(orderId, checkOrderSuccess, checkOrderFailed)
    }

    /**
     * Makes the same check as didUsePayPlatform, but tagged with the CLOUD origin.
     */
    override fun didUsePayPlatFormForCloud(): Boolean {
        ComboLog.d("didUsePayPlatFormForCloud")
        return PayPlatformHandler.didUsePayPlatform(PayFromType.CLOUD.value)
    }

    override fun closePayPlatform() {
        PayPlatformHandler.closePayPlatform()
    }

    /**
     * A fixed string that is returned without asking the handler.
     */
    override fun getPayPlatformVersion(): String
        = "2.45.0"

    /**
     * onGameExit, onGameReconnection, setEnvironment and setLanguage have empty bodies, so their
     * arguments are dropped.
     */
    override fun onGameExit() {
    }

    override fun onGameReconnection() {
    }

    /**
     * The Application reaches the handler only through this call.
     */
    override fun init(context: Application) {
        PayPlatformHandler.init(context)
    }

    override fun setEnvironment(env: Int) {
    }

    override fun setLanguage(lang: String) {
    }

}
