/*
 * Runs a cloud game-item purchase: startPay checks that a role id and region were given, then
 * starts an A/B test request and hands off to the base executor. initCashierConfig configures the
 * Lasion cashier from the A/B processor registered for the same pay type and passes it the role
 * and account identity. gatherCreateOrderInfo builds the signed createOrder request and returns it
 * as an rx Observable. The roleId and region fields are written only in startPay and read by the
 * other two methods, so those methods see null until startPay has run.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.Tools
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.sdk.payplatform.Lasion
import com.landaren.sdk.payplatform.enum_.PayFromType
import rx.Observable
import org.json.JSONException
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class CloudByGameItemPayExecutor : AbstractPayExecutor(
    PayFromType.CLOUD_BUY_GAME_ITEM.value
) {

    /**
     * Copied from the PayBean in startPay; initCashierConfig sends "" in its place when it is
     * null.
     */
    @JvmField
    var roleId: String? = null
    @JvmField
    var region: String? = null

    /**
     * Fails early through the callback with code -107 and a localized message when the role id or
     * region is null or empty; no A/B request or base flow runs in that case.
     */
    override fun startPay(data: PayBean, callback: IInvokeCallback) {
        roleId = data.roleId
        region = data.region
        if (roleId.isNullOrEmpty() || region.isNullOrEmpty()) {
            val msg = MDKTools.getString("pay_failed_uid_or_region_not_found")
            callback.callback(-107, "mdk pay failed cause: 区服参数为空，请检查", msg)
            return
        }
        PayPlatformHandler.startABTestRequest(PayFromType.CLOUD_BUY_GAME_ITEM.value)
        super.startPay(data, callback)
    }

    /**
     * Each cashier option comes from the processor that PayPlatformHandler returns for
     * CLOUD_BUY_GAME_ITEM, the same type startPay used for its A/B test request.
     */
    override fun initCashierConfig() {
        val lastLimitCashierType = PayPlatformHandler.getAbstractPayProcessor(
            PayFromType.CLOUD_BUY_GAME_ITEM.value
        ).abTestCashierId()
        Lasion.configCashier(
            lastLimitCashierType,
            PayPlatformHandler.getAbstractPayProcessor(
                PayFromType.CLOUD_BUY_GAME_ITEM.value
            ).blockH5Cashier(), PayPlatformHandler.getAbstractPayProcessor(
                PayFromType.CLOUD_BUY_GAME_ITEM.value
            ).limitInt(), null,
            PayPlatformHandler.getAbstractPayProcessor(
                PayFromType.CLOUD_BUY_GAME_ITEM.value
            ).abTestFoldOther(),
            PayPlatformHandler.getAbstractPayProcessor(
                PayFromType.CLOUD_BUY_GAME_ITEM.value
            ).abTestDisableUserMarketing(),
            PayPlatformHandler.getAbstractPayProcessor(
                PayFromType.CLOUD_BUY_GAME_ITEM.value
            ).abTestEnablePreload()
        )
        // Any identity part that is missing is sent as an empty string rather than null.
        Lasion.setUserInfo(
            roleId ?: "",
            MHYCombo.accountModule()?.getAccountId() ?: "",
            MHYCombo.accountModule()?.getAccountType() ?: "",
            SDKInfo.channelId.toString(),
            MDKAccountManager.getCurrentAccount()?.token ?: ""
        )
    }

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
        bizMeta: String?
    ): Observable<CreateOrderV2Entity> {
        ComboLog.d("gatherCreateOrderInfo")
        // The pattern produces an eight-digit day key such as yyyyMMdd, which is used to look up
        // today's entry in the stored tips JSON.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val format = simpleDateFormat.format(Date(System.currentTimeMillis()))
        val mPayTips = PreferenceTools.getString(
            MDKConfig.getInstance().activity, "mihoyo_pay_limit_tips_key")
        // true when the current account muted the pay limit tips for today
        var isDoNotNoticeAgain = false
        // The stored value is a JSON object keyed by day whose arrays hold account uids; if
        // today's key is absent, getJSONArray throws, the exception is logged and the flag stays
        // false.
        if (!TextUtils.isEmpty(mPayTips)) {
            try {
                val listArray = JSONObject(mPayTips).getJSONArray(format)
                for (i in 0 until listArray.length()) {
                    // Elements are compared with equals, so a uid stored as a number will not
                    // match the string uid, and a missing current account never matches.
                    if (listArray[i] == MDKAccountManager.getCurrentAccount()?.uid) {
                        isDoNotNoticeAgain = true
                    }
                }
            } catch (e: JSONException) {
                ComboLog.w("startCreateOrder JSONException", e)
            }
        }

        val currentAccount = MDKAccountManager.getCurrentAccount()
        val who = hashMapOf(
            "account" to currentAccount?.uid,
            "token" to currentAccount?.token
        )
        // The amount, currency, product fields and notify URL are passed through unchanged; a null
        // note or delivery URL becomes an empty string.
        val order = hashMapOf<String, Any?>(
            "account" to currentAccount?.uid,
            "pay_plat" to "payment-cn",
            "country" to "CHN",
            "currency" to currency,
            "amount" to amount,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "region" to region,
            "uid" to roleId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "goods_id" to productId,
            "client_type" to SDKInfo.clientType,
            "device" to MDKConfig.getInstance().gameConfig.deviceId,
            "note" to expend.orEmpty(),
            "channel_id" to 1,
            "delivery_url" to notifyUrl.orEmpty())
        // price_tier is sent only when it is non-empty, so an empty tier leaves the key out of the
        // signed order.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }

        val params = hashMapOf<String, Any?>(
            "who" to who,
            "order" to order,
            "special_info" to "clgm"
        )
        // The signature is computed from the order map and the game's app key; who, special_info
        // and do_not_notice_again sit outside that map.
        params["sign"] = Tools.sign(order, MDKConfig.getInstance().gameConfig.appKey)
        params["do_not_notice_again"] = isDoNotNoticeAgain
        if (!goodsPlat.isNullOrEmpty()) {
            order["goods_plat"] = goodsPlat
        }
        if (!bizMeta.isNullOrEmpty()) {
            order["biz_meta"] = bizMeta
        }
        // The request goes to the endpoint registered under the id "createOrder" as a JSON POST,
        // and its response is parsed into CreateOrderV2Entity.
        val service =
            ComboNetClient.default().requestWithUrlId("createOrder")
                .withRequestConfig {
                    it.post(params)
                        .headers(
                            "Content-Type" to "application/json",
                            "Accept" to "application/json",
                            "skip_report_request" to "true"
                        )
                }.newCall(CreateOrderV2Entity::class.java)

        return RxJavaObservableAdapter.adapt(service)
    }
}
