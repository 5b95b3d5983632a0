/*
 * Builds and sends the create-order request for in-game purchases. It first checks a JSON object
 * stored in preferences to see whether the current uid is listed under today's date. It then
 * builds a who map (uid, token) and an order map from the arguments, the current account and the
 * game config. The order map is signed with the app key and wrapped in params together with that
 * notice flag, and the whole is posted to the createOrder endpoint as an Observable of
 * CreateOrderV2Entity.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.support.utils.PreferenceTools
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.sdk.payplatform.enum_.PayFromType
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * game支付实现
 */
internal class GamePayExecutor : AbstractPayExecutor(PayFromType.GAME.value) {

    /**
     * 收集创单请求字段
     */
    override fun gatherCreateOrderInfo(
        currency: String?,
        amount: Int?,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        goodsPlat: String?,
        bizMeta: String?,
    ): Observable<CreateOrderV2Entity> {
        ComboLog.d("gatherCreateOrderInfo")
        // Day key in yyyyMMdd form, taken in the device's default time zone; it must match the
        // keys stored under PAY_LIMIT_TIPS_KEY.
        val today = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(
            Date(
                System.currentTimeMillis()
            )
        )
        val jsonStr = PreferenceTools.getString(
            MDKConfig.getInstance().activity,
            PAY_LIMIT_TIPS_KEY
        )
        var doNotNoticeAgain = false
        // A missing or empty stored value leaves the flag false. Example: stored {"<today>": ["a",
        // "b"]} with current uid "b" sets it true. If today's key is absent, getJSONArray throws
        // JSONException, which is logged, and the flag stays false.
        if (!android.text.TextUtils.isEmpty(jsonStr)) {
            try {
                val jsonObject = JSONObject(jsonStr)
                val jsonArray = jsonObject.getJSONArray(today)
                for (i in 0 until jsonArray.length()) {
                    // With no current account the uid is null, and no JSONArray element equals
                    // null, so the flag stays false.
                    if (jsonArray[i] == MDKAccountManager.getCurrentAccount()?.uid) {
                        doNotNoticeAgain = true
                    }
                }
            } catch (e: JSONException) {
                ComboLog.w("startCreateOrder JSONException", e)
            }
        }
        val currentAccount = MDKAccountManager.getCurrentAccount()
        // who
        val who = hashMapOf<String, Any?>(
            "account" to currentAccount?.uid,
            "token" to currentAccount?.token,
        )
        // order
        val order = hashMapOf<String, Any?>(
            "account" to currentAccount?.uid,
            "pay_plat" to "payment-cn",
            "country" to "CHN", // 支付方国家, 国服固定"CHN"
            "currency" to currency,
            "amount" to amount,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "region" to MDKConfig.getInstance().gameConfig.region,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "goods_id" to productId,
            "client_type" to SDKInfo.clientType,
            "device" to MDKConfig.getInstance().gameConfig.deviceId,
            "note" to expend,
            "channel_id" to 1,
            "delivery_url" to notifyUrl,
        )
        // price_tier is sent only when non-empty; null and "" leave the key out.
        if (!android.text.TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }
        val params = hashMapOf<String, Any?>(
            "who" to who,
            "order" to order,
        )
        // Only the order map is signed; who and do_not_notice_again sit beside it in params.
        params["sign"] = com.landaRen.support.utils.Tools.sign(
            order,
            MDKConfig.getInstance().gameConfig.appKey
        )
        params["do_not_notice_again"] = doNotNoticeAgain
        // 透传字段
        goodsPlat?.takeIf { it.isNotEmpty() }?.let { order["goods_plat"] = it }
        // params holds this same order map instance, so these keys still reach the request body.
        bizMeta?.takeIf { it.isNotEmpty() }?.let { order["biz_meta"] = it }

        // Posted as JSON with the skip_report_request header; the response is mapped to
        // CreateOrderV2Entity.
        return RxJavaObservableAdapter.adapt(
            ComboNetClient.default().requestWithUrlId("createOrder")
                .withRequestConfig {
                    it.post(params)
                        .headers("Content-Type" to "application/json", "Accept" to "application/json", "skip_report_request" to "true")
                }
                .newCall(
                    CreateOrderV2Entity::class.java
                )
        )
    }

    companion object {

        /**
         * Preference key whose value is a JSON object mapping each yyyyMMdd day to an array of
         * uids.
         */
        private const val PAY_LIMIT_TIPS_KEY = "mihoyo_pay_limit_tips_key"

    }

}
