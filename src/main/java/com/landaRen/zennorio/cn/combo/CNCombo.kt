/*
 * Implements ComboCompact and is registered through AutoService, so a service loader can find it
 * at run time. Each payment or UI request goes to the SDK proxy singleton. The caller's
 * SdkPayCallback is wrapped in an adapter that turns the SDK's results into SdkPayCallback events.
 * Platform and game-item payments report one return code, which PayWithPlatFormCallback and
 * PayForGameItemCallback sort into success, cancel or failure. payWithPlat gets typed events
 * instead, which PayWithPlatCallback forwards one to one. updateActivity keeps both configuration
 * singletons on the same current Activity.
 */
package com.landaren.zennorio.cn.combo

import android.app.Activity

import com.google.auto.service.AutoService

import com.torvinor.framework.base.SDKConfig
import com.landaRen.sdk.platform.MiHoYoSDKProxy
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaren.zennorio.interfaces.CloudProductListCallback
import com.landaren.zennorio.interfaces.ComboCompact
import com.landaren.zennorio.interfaces.SdkPayCallback
import com.landaren.zennorio.interfaces.pay.http.entity.GoodItemList

@AutoService(ComboCompact::class)
class CNCombo : ComboCompact {
    /**
     * Only codes 1 and 2 are told apart; any other code, such as 0 or 3, gets the same name as 1.
     */
    override fun payPlat(payPlat: Int): String {
        return when (payPlat) {
            1 -> "alipay"
            2 -> "weixin"
            else -> "alipay"
        }
    }

    /**
     * The wrapper turns the single return code into success, cancel or failure on the caller's
     * callback.
     */
    override fun payWithPlatform(data: String, callback: SdkPayCallback) {
        MiHoYoSDKProxy.getInstance().payWithPlatFrom(data, PayWithPlatFormCallback(callback))
    }

    override fun payGameGoodWithPlatform(data: String, callback: SdkPayCallback) {
        MiHoYoSDKProxy.getInstance().payForBuyGameItem(data, PayForGameItemCallback(callback))
    }

    /**
     * The SDK reports results here as typed events rather than one return code, so
     * PayWithPlatCallback forwards each event unchanged.
     */
    override fun payWithPlat(
        activity: Activity,
        payPlat: Int,
        data: String,
        isHuabei: Boolean,
        callback: SdkPayCallback
    ) {
        MiHoYoSDKProxy.getInstance()
            .payWithPlat(activity, payPlat, data, isHuabei, PayWithPlatCallback(callback))
    }

    override fun didUsePayPlatform(): Boolean {
        return MiHoYoSDKProxy.getInstance().didUsePayPlatFormForCloud()
    }

    override fun pay(
        amount: Int,
        productId: String,
        productName: String,
        productDesc: String,
        expand: String,
        currency: String,
        callback: SdkPayCallback
    ) {

    }

    /**
     * Fixed arguments are passed, and NoOpAction is the completion, so nothing runs after the
     * message is hidden.
     */
    override fun hideLoginSuccessMessageWithDuration() {
        MiHoYoSDKProxy.getInstance()
            .hideLoginSuccessMessageWithDuration(250, 0, NoOpAction)
    }

    override fun initPayAfterRealInit() {}

    override fun closePayPlatform() {
        MiHoYoSDKProxy.getInstance().closePayPlatform()
    }

    override fun getProductList(
        products: GoodItemList,
        exchange: Int,
        callback: CloudProductListCallback
    ) {

    }

    override fun retryOrder() {
    }

    /**
     * Both holders are set so that SDKConfig and MDKConfig refer to the same Activity.
     */
    override fun updateActivity(activity: Activity) {
        SDKConfig.instance.activity = activity
        MDKConfig.getInstance().activity = activity
    }
}
