/*
 * A cashier ViewModel that turns the launch Intent into a complete H5 cashier URL and exposes
 * LiveData signals for the UI. parseCurrentParam reads the token, the order JSON and the lifecycle
 * id. It builds the URL with completeH5Url, stores everything through
 * CashierConfig.setCurrentPayInfo, and then reports tracking events. needShowH5 decides from
 * CashierConfig's block flag and current H5 URL whether the H5 cashier should be used. No method
 * in this class posts to the LiveData fields.
 */
package com.landaren.sdk.payplatform.cashier.viewmodel

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.caller.CallerInfo
import com.landaren.sdk.payplatform.caller.CustomPayInfo
import com.landaren.sdk.payplatform.caller.LasionOrderInfo
import com.landaren.sdk.payplatform.cashier.CashierConfig
import com.landaren.sdk.payplatform.cashier.entry.PayPlat
import com.landaren.sdk.payplatform.constant.H5UrlQueryOrderInfo
import com.landaren.sdk.payplatform.constant.H5UrlQuerySySInfo
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.report.EventTrack
import com.landaren.sdk.payplatform.utils.DeviceParams
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.UUID
import org.json.JSONObject

/**
 * viewModel全局行为定义
 */
class VMContainer : ViewModel() {

    val userH5Cashier = MutableLiveData<Boolean>()

    val showLoading = MutableLiveData<Boolean>()

    val paySuccessFragment = MutableLiveData<Boolean>()

    val closeActivity = MutableLiveData<Boolean>()

    /**
     * This field holds a callback rather than a plain value, so observers receive a function to
     * invoke.
     */
    val payResultFunc = MutableLiveData<() -> Unit>()

    val arPayFragment = MutableLiveData<PayPlat>()

    /**
     * The query string is built by appending key=value pairs in a fixed order after "?". Only
     * order_info and sys_info are URL-encoded (as UTF-8 JSON); every other value is appended as
     * is. The Throws declaration covers URLEncoder.encode.
     */
    @Throws(UnsupportedEncodingException::class)
    private fun completeH5Url(
        jwtToken: String?, cashierLifeCycleId: String, h5CashierURL: String?,
        orderInfo: H5UrlQueryOrderInfo,
    ): String {
        val sysInfo: H5UrlQuerySySInfo = H5UrlQuerySySInfo()
        val sysInfoJson = GsonUtils.toString(sysInfo)
        val customGameBiz = LasionConfig.customGameBiz
        val extraInfo = URLEncoder.encode(GsonUtils.toString(orderInfo), "utf-8")
        // A null sys_info serialization becomes an empty parameter instead of the text "null".
        val sysInfoStr = URLEncoder.encode(sysInfoJson ?: "", "utf-8")
        val urlBuilder = StringBuilder(h5CashierURL)
        urlBuilder.append("?")
        urlBuilder.append("jwt")
        urlBuilder.append("=")
        urlBuilder.append(jwtToken)
        urlBuilder.append("&")
        urlBuilder.append("wechat_app_id")
        urlBuilder.append("=")
        urlBuilder.append(LasionConfig.weChatAppId)
        urlBuilder.append("&")
        urlBuilder.append("lifecycle_id")
        urlBuilder.append("=")
        urlBuilder.append(cashierLifeCycleId)
        urlBuilder.append("&")
        urlBuilder.append("alipay_available")
        urlBuilder.append("=")
        // Boolean results append as the text true or false.
        urlBuilder.append(InstallStateUtils.aliPayInstalled())
        urlBuilder.append("&")
        urlBuilder.append("wechat_available")
        urlBuilder.append("=")
        urlBuilder.append(InstallStateUtils.weChatInstalled())
        urlBuilder.append("&")
        urlBuilder.append("lang")
        urlBuilder.append("=")
        urlBuilder.append(CashierConfig.cashierLang)
        urlBuilder.append("&")
        urlBuilder.append("cashier_id")
        urlBuilder.append("=")
        urlBuilder.append(CashierConfig.cashierModelId)
        urlBuilder.append("&")
        urlBuilder.append("game_biz")
        urlBuilder.append("=")
        // If customGameBiz is null or "", LasionConfig.gameBiz is used; any other custom value
        // overrides it.
        urlBuilder.append(if (customGameBiz.isNullOrEmpty()) LasionConfig.gameBiz else customGameBiz)
        urlBuilder.append("&")
        urlBuilder.append("order_info")
        urlBuilder.append("=")
        urlBuilder.append(extraInfo)
        urlBuilder.append("&")
        urlBuilder.append("sys_info")
        urlBuilder.append("=")
        urlBuilder.append(sysInfoStr)
        urlBuilder.append("&")
        urlBuilder.append("fold_other")
        urlBuilder.append("=")
        urlBuilder.append(CashierConfig.foldCashierABResult)
        urlBuilder.append("&")
        urlBuilder.append("disable_market")
        urlBuilder.append("=")
        urlBuilder.append(CashierConfig.disableUserMarketingABResult)
        LasionLog.v("completeH5Url finished $urlBuilder")
        return urlBuilder.toString()
    }

    /**
     * Returns true only when H5 is not blocked and a URL is set. For example, blockH5Cashier=false
     * with an empty URL gives false.
     */
    fun needShowH5(): Boolean {
        LasionLog.i(
            "needShowH5 ${!CashierConfig.blockH5Cashier}  " + "| ${
                CashierConfig.currentH5CashierURL.isNotEmpty()
            }"
        )
        return !CashierConfig.blockH5Cashier && CashierConfig.currentH5CashierURL.isNotEmpty()
    }

    /**
     * This only logs; nothing is released or reset here.
     */
    override fun onCleared() {
        super.onCleared()
        LasionLog.d("onCleared")
    }

    /**
     * 接收到参数
     * @param intent Intent
     */
    fun parseCurrentParam(intent: Intent) {
        // Order matters here: the URL must be built before setCurrentPayInfo stores it and before
        // the tracking log reports it.
        LasionLog.v("parseCurrentParam ${intent.extras}")
        //token校验
        val jwtToken: String? = intent.getStringExtra("jwtToken")
        //收银台URL
        val h5cashierUrl: String =
                LasionConfig.comboInterface?.getH5CashierDomainUrl()
                    ?: run { String.format(LasionConfig.currentNativeInnerEnv.h5Url, LasionConfig.gameBiz) }
        //LasionOrderInfo
        val orderInfoJson = intent.getStringExtra("orderInfo")
        // orderInfo is treated as possibly null below. Each order field then falls back to a
        // default: "" for strings, and 0 or 1 for the two amount slots.
        val orderInfo = GsonUtils.toBean(orderInfoJson, LasionOrderInfo::class.java)
        //支付生命周期
        val cashierLifeCycle = intent.getStringExtra("cashierLifeCycle")
            ?.takeIf { it.isNotEmpty() } ?: "${DeviceParams.deviceId}_${UUID.randomUUID()}"
        //收银台
        val queryOrderInfo = H5UrlQueryOrderInfo(
            orderInfo?.orderId ?: "",
            orderInfo?.productName ?: "",
            orderInfo?.productAmount ?: 0,
            orderInfo?.productId ?: "",
            CallerInfo.accountId,
            CallerInfo.roleId,
            orderInfo?.productAmount ?: 1,
            orderInfo?.priceTier ?: ""
        )
        val customPayExtra: CustomPayInfo = orderInfo?.customPayInfo ?: CustomPayInfo()
        //设置token
        val url = completeH5Url(
            jwtToken = jwtToken,
            cashierLifeCycleId = cashierLifeCycle,
            h5CashierURL = h5cashierUrl,
            orderInfo = queryOrderInfo
        )
        // The lifecycle id is the Intent's value, or deviceId_randomUUID when that value is
        // missing or empty, so each such request gets a fresh id. The stored order may be null.
        CashierConfig.setCurrentPayInfo(jwtToken, cashierLifeCycle, url, orderInfo)
        //上报动作
        EventTrack.reportReceivePayRequest()
        //书写所有埋点
        H5LogTrack.reportH5Log(
            mutableMapOf<String, Any>(
                "pay_platform_stage" to "receive_pay",
                "stage_param" to JSONObject().apply {
                    // stage_param is this JSON object serialized to a string, not a nested map.
                    put("pay_platform_block_h5_cashier", CashierConfig.blockH5Cashier)
                    put("pay_platform_h5_cashier_url", url)
                }.toString()
            )
        )
    }
}
