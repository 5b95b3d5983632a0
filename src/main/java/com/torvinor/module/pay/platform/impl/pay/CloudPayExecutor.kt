/*
 * Handles cloud-game payments: startPay parses the payment payload into shared companion fields
 * before handing off to the base executor, and gatherCreateOrderInfo later reads those fields to
 * build a signed create-order request that it returns as an Rx Observable. The executor also
 * registers itself as an OkHttp interceptor on the network client, and intercept changes only
 * requests whose URL contains the stored create-order URL. Because the fields are static, startPay
 * has to run before an order is created, and each call replaces the values every instance sees.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.annotation.SuppressLint
import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.Tools
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import com.landaren.sdk.payplatform.caller.CustomPayInfo
import com.landaren.sdk.payplatform.enum_.PayFromType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import rx.Observable

/**
 * @Description : 云游戏的支付实现类
 *
 */
class CloudPayExecutor : AbstractPayExecutor(PayFromType.CLOUD.value), Interceptor{

    /**
     * Shared by all instances; startPay writes these, and gatherCreateOrderInfo, getCustomPayInfo
     * and intercept read them.
     */
    public companion object {
        var checkOrderUrl: String = ""
        var createOrderUrl: String = ""
        var region: String = ""
        var game: String = ""
        /**
         * Null when the payload has no client_type, in which case callers fall back to
         * SDKInfo.clientType.
         */
        var clientType: Int? = null
        var extraHeads: String = ""
        var appKey: String = ""
        /**
         * Set to true once gatherCreateOrderInfo adds this executor to a client's interceptors.
         */
        var requestInterceptorAdded = false
    }


    @Suppress("USELESS_CAST")
    override fun startPay(data: PayBean, callback: IInvokeCallback) {

        // Each line parses the payload again; a missing or malformed payload gives an empty
        // JSONObject, so optString yields "".
        checkOrderUrl = parserDataToJson(data.data).optString("check_order_url")
        createOrderUrl = parserDataToJson(data.data).optString("create_order_url")
        region = parserDataToJson(data.data).optString("region")
        game = parserDataToJson(data.data).optString("game")
        // The has check tells an absent key apart from a value of 0.
        clientType = parserDataToJson(data.data).let { if (it.has("client_type")) it.optInt("client_type") else null }
        extraHeads = parserDataToJson(data.data).optString("extra_headers")
        appKey = parserDataToJson(data.data).optString("app_key")
        LogUtils.w("CloudPayExecutor startPay: ${region} ${checkOrderUrl} ${createOrderUrl} " +
                "${game} ${clientType} ${extraHeads} ${extraHeads}")
        // The fields are filled in before the call is passed to the base implementation.
        super.startPay(data, callback)

    }

    /**
     * Returns the parsed object, or an empty one when the text is null, empty or not valid JSON,
     * so callers never see an exception.
     */
    private fun parserDataToJson(data: String?): JSONObject {
        if (!TextUtils.isEmpty(data)) {
            try {
                return JSONObject(data)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return JSONObject()
    }

    @Suppress("USELESS_CAST")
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
        // Captures the URL at call time, so a later startPay does not change this request.
        val CreateOrderUrl =
            createOrderUrl
        var not_notice_again = false

        //次日不再提醒
        @SuppressLint("SimpleDateFormat")
        val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        // The day key has eight digits, year then month then day, in the stored preference JSON.
        val dateStr = sdf.format(Date(System.currentTimeMillis()))
        // The stored JSON maps a day key to an array of uids; if today's array lists the current
        // uid, the tip flag is set. A missing day key makes getJSONArray throw, which is logged
        // and leaves the flag false.
        val json = PreferenceTools.getString(MDKConfig.getInstance().activity, "mihoyo_pay_limit_tips_key")
        if (!json.isNullOrEmpty()) {
            try {
                val array =
                    JSONObject(json).getJSONArray(dateStr!!)
                for (i in 0 until array.length()) {
                    val uid = array[i]
                    if (uid == MDKAccountManager.getCurrentAccount()?.uid) {
                        not_notice_again = true
                    }
                }
            } catch (e: JSONException) {
                ComboLog.w("startCreateOrder JSONException", e)
            }

        }

        // With no signed-in account, the account, uid and token entries are null.
        val currentAccount = MDKAccountManager.getCurrentAccount()

        val who: HashMap<String, Any?> = hashMapOf(
                "account" to currentAccount?.uid,
                "token" to currentAccount?.token
        )

        // pay_plat, country, channel_id and goods_num are fixed; a null expend or notifyUrl is
        // sent as an empty string.
        val order: MutableMap<String, Any?> = hashMapOf(
                "account" to currentAccount?.uid,
                "pay_plat" to "payment-cn",
                "country" to "CHN",
                "currency" to currency,
                "amount" to amount,
                "game" to game,
                "region" to region,
                "uid" to currentAccount?.uid,
                "goods_title" to productName,
                "goods_extra" to productDesc,
                "goods_id" to productId,
                "client_type" to (clientType ?: SDKInfo.clientType),
                "device" to MDKConfig.getInstance().gameConfig.deviceId,
                "note" to (expend ?: ""),
                "channel_id" to 1,
                "delivery_url" to (notifyUrl ?: ""),
                "goods_num" to 1)

        // price_tier is included only when it is non-empty.
        if (!TextUtils.isEmpty(priceTier)) {
            order["price_tier"] = priceTier
        }


        val args: HashMap<String, Any> = hashMapOf(
                "who" to who,
                "order" to order
        )

        // The signature is computed from the order map as it stands at this point, using the
        // payload's app key.
        args["sign"] = Tools.sign(order, appKey)
        args["do_not_notice_again"] = not_notice_again
        // These optional keys go into the same order map that args holds, so they are sent when
        // present.
        if (!goodsPlat.isNullOrEmpty()) {
            order["goods_plat"] = goodsPlat
        }
        if (!bizMeta.isNullOrEmpty()) {
            order["biz_meta"] = bizMeta
        }
        // the account token in "who" stays out of the log
        LogUtils.w("pay params: ${args.filterKeys { it != "who" }}")

        // Posts args as a JSON body; the extra skip_report_request header travels with it.
        val iCall = ComboNetClient.default().requestUrl(CreateOrderUrl).withRequestConfig {
            it.post(args)
                .headers("Content-Type" to "application/json", "Accept" to "application/json",
                    "skip_report_request" to "true"
                )
        }.withClientConfig {
            // The contains check keeps the executor from being added more than once when the same
            // client is reused for later orders.
            if (!it.interceptors().contains(this@CloudPayExecutor)) {
                it.addInterceptor(this@CloudPayExecutor)
                requestInterceptorAdded = true
            }
            it
        }.newCall(CreateOrderV2Entity::class.java)

        // The adapter wraps the call, and its result is cast to the typed Observable.
        return RxJavaObservableAdapter.adapt(iCall) as Observable<CreateOrderV2Entity>
    }

    override fun getCustomPayInfo(): CustomPayInfo {
        // Falls back to SDKInfo.clientType when the payload had no client_type, and passes the
        // value as a string.
        return CustomPayInfo(PayFromType.CLOUD.value, game, region, "${clientType ?: SDKInfo.clientType}")
    }


    /**
     * Every request through the client passes here; only URLs containing the create-order URL get
     * extra headers.
     */
    override fun intercept(chain: Interceptor.Chain): Response {

        if (!chain.request().url.toString().contains(createOrderUrl)) {
            return chain.proceed(chain.request())
        }
        val newRequest = chain.request().newBuilder()
        try {
            // Each key of the extra_headers JSON becomes a header, with the value's toString;
            // invalid JSON is printed and the request proceeds without them.
            if (extraHeads.isNotEmpty()) {
                JSONObject(extraHeads).run {
                    val keys = this.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val optValue = this.opt(key)
                        optValue?.let {
                            newRequest.header(key, optValue.toString())
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The auto-test header follows the global flag and is removed when the flag is off.
        if (ComboNetClient.enableUiAutoTest) {
            newRequest.header("x-rpc-auto_test", "true")
        } else {
            newRequest.removeHeader("x-rpc-auto_test")
        }

        // Sends the rebuilt request with the added headers.
        return chain.proceed(newRequest.build())
    }

}
