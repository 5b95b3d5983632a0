/*
 * Creates and queries payment orders for the cloud-phone sub-channel. cloudSubChannelCreateOrder
 * records a new pay lifecycle id and amount in the shared PayPlatformHandler state, turns the call
 * away with code -107 when no activity is set or the account mismatches, and then runs the state,
 * real-name and parameter checks as nested callbacks. Only after those does it build the signed
 * request with cloudSubChannelCreateOrderInfo and pass it to startCreateOrderRequest.
 * cloudSubChannelCheckOrder posts an order number with the account credentials and forwards the
 * result to the caller's lambdas, while gatherCreateOrderInfo is not used by this executor.
 */
package com.torvinor.module.pay.platform.impl.pay

import android.text.TextUtils
import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.pay.platform.PayPlatformHandler
import com.torvinor.module.pay.platform.PayPlatformTracker
import com.torvinor.module.pay.platform.api.PayBean
import com.torvinor.module.pay.platform.entry.CreateOrderV2Entity
import com.torvinor.module.platform.AccountMismatchChecker
import com.torvinor.module.platform.data.SDKData
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.entity.PayCheckOrderEntity
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.support.utils.PreferenceTools
import com.landaRen.support.utils.Tools
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.net.rxadapter.RxJavaObservableAdapter
import org.json.JSONException
import org.json.JSONObject
import rx.Observable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * 云手机子渠道支付走此类
 */
class CloudSubChannelPayExecutor : AbstractPayExecutor("pay_for_cloud_sub_channel") {

    /**
     * Builds the createOrder POST body: an order map signed with the game's app key, plus open_id,
     * special_info, the account credentials and a reminder flag that is not signed.
     */
    private fun cloudSubChannelCreateOrderInfo(
        payPlat: String,
        mihoyoOpenId: String,
        specialInfo: String,
        payBean: PayBean
    ): Observable<CreateOrderV2Entity> {
        // Formats today as an eight-digit yyyyMMdd key, which matches the keys of the stored JSON
        // read below.
        val simpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
        val todayDate = simpleDateFormat.format(Date(System.currentTimeMillis()))
        // The preference is read as a JSON object whose keys are days and whose values are arrays
        // of account uids that opted out of the limit tip for that day.
        val jsonAccountId =
            PreferenceTools.getString(MDKConfig.getInstance().activity, "mihoyo_pay_limit_tips_key")
        var doNotNoticeAgain = false
        // An empty preference leaves doNotNoticeAgain false.
        if (!TextUtils.isEmpty(jsonAccountId)) {
            try {
                // getJSONArray throws JSONException when today has no entry, so a missing day
                // takes the catch branch and also leaves the flag false.
                val jsonArray = JSONObject(jsonAccountId).getJSONArray(todayDate)
                for (i in 0 until jsonArray.length()) {
                    // The loop keeps scanning after a match, and the flag is only ever set to
                    // true. With no logged-in account the uid is null, so no stored element
                    // matches.
                    if (jsonArray[i] == MDKAccountManager.getCurrentAccount()?.uid) {
                        doNotNoticeAgain = true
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
        // Only the keys in this map (plus price_tier) are fed to Tools.sign, and country and
        // channel_id are fixed values.
        val order: HashMap<String, Any?> = hashMapOf(
            "account" to currentAccount?.uid,
            "pay_plat" to payPlat,
            "country" to "CHN",
            "currency" to payBean.currency,
            "amount" to payBean.amount,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "region" to MDKConfig.getInstance().gameConfig.region,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "goods_title" to payBean.productName,
            "goods_extra" to payBean.productDesc,
            "goods_id" to payBean.gameProductId,
            "client_type" to SDKInfo.clientType,
            "device" to SDKInfo.deviceId(),
            "note" to payBean.expend,
            "channel_id" to 1,
            "delivery_url" to payBean.notifyUrl
        )
        // price_tier is added only when non-empty and before signing, so it becomes part of the
        // signed content.
        if (!TextUtils.isEmpty(payBean.priceTier)) {
            order["price_tier"] = payBean.priceTier
        }
        val formBodyParams: HashMap<String, Any?> = hashMapOf(
            "open_id" to mihoyoOpenId,
            "special_info" to specialInfo,
            "who" to who,
            "order" to order
        )
        // The signature is computed from order as it stands here. goods_plat and biz_meta are
        // added to order further down, so they are sent to the server but are not in the map that
        // was signed.
        formBodyParams["sign"] = Tools.sign(order, MDKConfig.getInstance().gameConfig.appKey)
        // do_not_notice_again sits beside order rather than inside it, so it is outside the signed
        // map.
        formBodyParams["do_not_notice_again"] = doNotNoticeAgain
        // 游戏侧若传了商品平台goods_plat，则透传
        if (payBean.goodsPlat?.isNotEmpty() == true) {
            order["goods_plat"] = payBean.goodsPlat
        }
        if (payBean.bizMeta?.isNotEmpty() == true) {
            order["biz_meta"] = payBean.bizMeta
        }
        // Posts the body as JSON to the endpoint registered under the createOrder url id, and the
        // skip_report_request header is sent as the string "true".
        val call = ComboNetClient.default()
            .requestWithUrlId("createOrder")
            .withRequestConfig {
                it.post(formBodyParams)
                    .headers(
                        "Content-Type" to "application/json",
                        "Accept" to "application/json",
                        "skip_report_request" to "true"
                    )
            }
            .newCall(CreateOrderV2Entity::class.java)
        // Returns the call adapted to an Observable, for startCreateOrderRequest to consume.
        return RxJavaObservableAdapter.adapt(call)
    }

    /**
     * 云手机支付单独的查询订单流程
     * @param orderId 游戏侧订单号，下单接口获取
     */
    override fun cloudSubChannelCheckOrder(
        orderId: String,
        checkOrderSuccess: (PayCheckOrderEntity) -> Unit,
        checkOrderFailed: (Int, String) -> Unit
    ) {
        // Sends the same account uid and token pair that order creation uses.
        val currentAccount = MDKAccountManager.getCurrentAccount()
        val who = hashMapOf(
            "account" to currentAccount?.uid,
            "token" to currentAccount?.token
        )
        val formBodyParams: HashMap<String, Any?> = hashMapOf(
            "order_no" to orderId,
            "who" to who,
            "game" to MDKConfig.getInstance().gameConfig.gameKey,
            "uid" to MDKConfig.getInstance().gameConfig.roleId,
            "region" to MDKConfig.getInstance().gameConfig.region
        )
        ComboNetClient.default()
            .requestWithUrlId("payCheckOrder")
            .withRequestConfig {
                it.post(formBodyParams).headers(
                    "Content-Type" to "application/json",
                    "Accept" to "application/json"
                )
            }
            .enqueue(object : ComboResponseCallback<PayCheckOrderEntity>() {
                override fun onSuccess(response: PayCheckOrderEntity?) {
                    checkOrderSuccess(response!!)
                }

                override fun onFailure(errCode: Int, t: Throwable) {
                    // A throwable without a message is passed on as an empty string.
                    checkOrderFailed(errCode, t.message ?: "")
                }
            })
    }

    override fun cloudSubChannelCreateOrder(
        subChannelType: String,
        mihoyoOpenId: String,
        specialInfo: String,
        payBean: PayBean,
        callback: IInvokeCallback,
        createOrderSuccess: (CreateOrderV2Entity) -> Unit,
        createOrderFailed: (Int, String) -> Unit,
        createOrderCancel: (String) -> Unit
    ) {
        // Each call gets a fresh lifecycle id made of the device id and a random UUID. It is set
        // before any validation, so a rejected call still replaces the shared id, and a null
        // amount is stored as 0.
        PayPlatformHandler.currentPayLifeCycleId = "${SDKInfo.deviceId()}_${UUID.randomUUID()}"
        PayPlatformHandler.currentPayAmount = payBean.amount ?: 0
        PayPlatformTracker.reportEvent("game_sdk", payFromType = "pay_for_cloud_sub_channel")
        // All three early rejections report -107 through callback and never reach
        // createOrderFailed.
        if (MDKTools.isActivityEmpty()) {
            val msg = MDKTools.getString("pay_failed_illegal_params")
            callback.callback(-107, "mdk pay failed cause: please init firest.", msg)
            return
        }
        if (AccountMismatchChecker.isMismatch(MDKConfig.getInstance().activity)) {
            val msg = MDKTools.getString("pay_failed_invalid_account")
            callback.callback(-107, "mdk pay failed cause: account id mismatch.", msg)
            return
        }
        // The order flow runs only inside the callback of checkState and then the callback of
        // checkRealName.
        checkState(callback) {
            checkRealName(callback) {
                // checkPayParams returns the name of an empty parameter, and a non-empty result
                // aborts the flow.
                val errorParamName = checkPayParams(payBean.productName)
                if (!TextUtils.isEmpty(errorParamName)) {
                    val msg = MDKTools.getString("pay_failed_illegal_params")
                    callback.callback(-107, "mdk pay failed cause: 支付参数为空，请检查，空参数名为：$errorParamName", msg)
                    // Returns from the checkRealName lambda only, which ends this attempt without
                    // a request being made.
                    return@checkRealName
                }
                MDKKibanaReport.payModuleKibanaReport(
                    "pay_create_order",
                    mapOf(
                        "msg" to "start create order",
                        "currency" to payBean.currency,
                        "productName" to payBean.productName,
                        "productDesc" to payBean.productDesc,
                        "notifyUrl" to payBean.notifyUrl,
                        "expend" to payBean.expend,
                        "bizMeta" to payBean.bizMeta,
                        "pay_from_type" to subChannelType
                    ),
                    isPayPlatForm = true
                )
                // subChannelType doubles as the order's pay_plat value.
                val createOrderInfo = cloudSubChannelCreateOrderInfo(subChannelType, mihoyoOpenId, specialInfo, payBean)
                startCreateOrderRequest(
                    createOrderInfo,
                    { response -> // 下单成功
                        PayPlatformHandler.closeLoading()
                        // The loading indicator is closed before the game's success lambda runs.
                        createOrderSuccess(response!!)

                        // 上报下单参数和order_no给接入方，用于接入方归因上报
                        ComboInternal.attributionInternal()?.let {
                            // Attribution is reported only when attributionInternal() returns
                            // non-null. aid and transactionId fall back to empty strings, and
                            // currencyType is always CNY.
                            val aid = SDKData.instance.userData?.openId ?: ""
                            val orderNo = response?.orderNo ?: ""
                            val orderInfo = mapOf(
                                "aid" to aid,
                                "uid" to SDKData.instance.gameData.roleId,
                                "currencyAmount" to response?.amount.toString(),
                                "currencyType" to "CNY",
                                "productID" to payBean.gameProductId.orEmpty(),
                                "transactionId" to orderNo,
                                )
                            it.reportOrder(orderInfo)
                        }
                    },
                    { code, msg -> createOrderFailed(code, msg.orEmpty()) },
                    { createOrderCancel(it.orEmpty()) })
            }
        }
    }

    /**
     * Returns null: this executor builds its request with cloudSubChannelCreateOrderInfo rather
     * than through this path.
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
        bizMeta: String?
    ): Observable<CreateOrderV2Entity>? {
        return null
    }
}
