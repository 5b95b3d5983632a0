/*
 * Builds the request bodies for creating and checking a payment order, hands them to
 * AccountService and returns its Observable. Both methods read the current account and the game
 * config at call time. createOrder places the account uid and token under who, signs the order map
 * with the app key, and flags whether the current account opted out of today's limit tip. That
 * flag comes from a day-keyed JSON list kept in preferences. checkOrder nests the same who block
 * inside its order map and adds no sign of its own.
 */
package com.landaRen.sdk.platform.module.pay

import android.text.TextUtils

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.Account
import com.landaRen.sdk.platform.entity.CreateOrderEntity
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.Tools
import com.landaren.combo.info.SDKInfo

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONException
import org.json.JSONObject

import rx.Observable

class PayModel : ApiContract.Pay {

    override fun createOrder(
        deviceId: String?,
        country: String?,
        gameOrderId: String?,
        payPlat: String?,
        payType: String?,
        currency: String?,
        amount: Int,
        productId: String?,
        productName: String?,
        productDesc: String?,
        notifyUrl: String?,
        priceTier: String?,
        expend: String?,
        goodsPlat: String?,
        bizMeta: String?
    ): Observable<CreateOrderEntity> {
        val currentAccount: Account? = MDKAccountManager.getCurrentAccount()
        // uid and token become null entries when there is no current account.
        val who = hashMapOf("account" to currentAccount?.uid, "token" to currentAccount?.token)
        val order = hashMapOf(
            "account" to currentAccount?.uid,
            "pay_plat" to payPlat,
            "pay_type" to payType,
            "country" to country,
            "currency" to currency,
            "amount" to amount,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "region" to MDKConfig.getInstance().gameConfig.region,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "goods_title" to productName,
            "goods_extra" to productDesc,
            "goods_id" to productId,
            "client_type" to SDKInfo.clientType,
            "device" to deviceId,
            "note" to expend,
            "channel_id" to 1,
            "delivery_url" to notifyUrl
        ).apply {
            // price_tier is added only when it is non-empty, so it is part of the signed fields
            // only when present.
            if (!priceTier.isNullOrEmpty()) this["price_tier"] = priceTier
        }
        val data = hashMapOf<String, Any?>(
            "who" to who,
            "order" to order
        )
        // The signature is computed from the order map as it stands at this point. The sign sits
        // beside who and order, not inside order.
        data["sign"] =
            Tools.sign(order, MDKConfig.getInstance().gameConfig.appKey)

        // goods_plat and biz_meta go into order after signing, so they are sent but were not in
        // the map when the sign was computed. Moving these lines above the sign call would change
        // the signature.
        goodsPlat?.let {
            if (goodsPlat.isNotEmpty()) order["goods_plat"] = it
        }
        bizMeta?.let {
            if (bizMeta.isNotEmpty()) order["biz_meta"] = it
        }

        // This is an eight-digit year-month-day key in the device's default time zone, and it must
        // match the day keys of the stored JSON.
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(Date(System.currentTimeMillis()))
        var doNotNoticeAgain = false

        // The stored limit tips map each day to the accounts that chose not to see the tip again
        val limitStr = PreferenceTools.getString(MDKConfig.getInstance().activity, "mihoyo_pay_limit_tips_key")
        // A missing or empty preference leaves the flag false.
        if(!TextUtils.isEmpty(limitStr)){
            try {
                val jsonObject = JSONObject(limitStr)
                // getJSONArray throws when today has no entry. The catch below then leaves the
                // flag false, just as it does for malformed JSON.
                val jsonArray = jsonObject.getJSONArray(sdf)
                for (i in 0 until jsonArray.length()) {
                    val u = jsonArray[i]
                    // Any matching entry sets the flag. The loop keeps scanning, but the flag can
                    // only stay true.
                    if(u.equals(MDKAccountManager.getCurrentAccount()?.uid)){
                        doNotNoticeAgain = true
                    }
                }
            } catch (e: JSONException) {

            }
        }

        data["do_not_notice_again"] = doNotNoticeAgain

        // toMutableMap copies only the top-level map, so who and order are still the same inner
        // maps.
        return AccountService.createOrder(HttpCompleteUtils.completeNotSign(data.toMutableMap()))
    }

    override fun checkOrder(orderId: String?): Observable<PayCheckOrderEntity> {
        val currentAccount: Account? = MDKAccountManager.getCurrentAccount()
        val who = hashMapOf("account" to currentAccount?.uid, "token" to currentAccount?.token)
        // Unlike createOrder, who is nested inside the order map here, and no sign is added.
        val order = hashMapOf(
            "order_no" to orderId,
            "who" to who,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "region" to MDKConfig.getInstance().gameConfig.region
        )
        return AccountService.checkOrder(HttpCompleteUtils.completeNotSign(order.toMutableMap()))
    }
}
