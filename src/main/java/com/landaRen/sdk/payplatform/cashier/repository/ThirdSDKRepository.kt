/*
 * Starts Alipay, WeChat in-app and WeChat H5 payments and turns each SDK's outcome into
 * IThirdPayCallBack onSuccess, onCancel or onFailed calls, reporting each stage through
 * H5LogTrack. Alipay runs payV2 on a worker thread and delivers the result on the main thread.
 * WeChat in-app pay stores the callback in wxLastPayCallback and sends the request; the SDK
 * response must later reach wxCallBack, which uses that callback and then clears it. H5 pay loads
 * the URL in a new WebView whose WXPayWebClient gets the callback. The previous WebView is
 * destroyed before a new one is created, and clear() destroys the current one.
 */
package com.landaren.sdk.payplatform.cashier.repository

import android.app.Activity
import android.webkit.WebView
import com.alipay.sdk.app.PayTask
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.webview.wechat.WXPayWebClient
import com.landaRen.support.view.WebViewManager
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.report.FailType
import com.landaren.sdk.payplatform.utils.ContextUtils
import com.landaren.sdk.payplatform.utils.GsonUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * A singleton, so the pending WeChat callback and the current H5 WebView are shared by every
 * caller.
 */
internal object ThirdSDKRepository {
    /**
     * Set only by startWeChatPay; if startWeChatPay is called again before a response arrives,
     * only the latest callback receives it.
     */
    private var wxLastPayCallback: IThirdPayCallBack? = null
    /**
     * Held weakly so this object does not keep the WebView alive; get() may already return null.
     */
    private var mCurrentWXPayWebView: WeakReference<WebView>? = null

    /**
     * After this, a late wxCallBack finds no callback, so it logs the response and returns.
     */
    fun clear() {
        wxLastPayCallback = null
        WebViewManager.getInstance().onDestroy(mCurrentWXPayWebView?.get())
    }

    /**
     * 阿里支付
     */
    fun startAliPay(payRequestInfo: String?, payResultCallback: IThirdPayCallBack) {
        LasionLog.v("startAliPay $payRequestInfo")
        // PayTask needs an Activity; without one the call fails with code 7500 before anything is
        // reported.
        val activity = ContextUtils.getActivity()
        if (activity == null) {
            LasionLog.w("ali pay failed activity null")
            payResultCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7500",
                "ali pay failed activity null",
                null
            )
            return
        }
        // Both null and an empty string fail with 7700.
        if (payRequestInfo.isNullOrEmpty()) {
            LasionLog.w("ali pay failed payRequestInfo null")
            payResultCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7700",
                "ali pay failed payRequestInfo null",
                null
            )
            return
        }
        H5LogTrack.reportH5Log(
            mapOf(
                "pay_platform_stage" to "start_third_pay",
                "stage_param" to payRequestInfo
            )
        )
        // payV2 blocks until the payment ends, so it runs on its own thread.
        val payThread = Thread {
            // 调用支付接口
            val aliPayTask = PayTask(activity)
            val result = aliPayTask.payV2(payRequestInfo, true)
            LasionLog.v("ali pay result $result")
            // Either value is null if the SDK result lacks that key, and it is passed on as is.
            val memo = result["memo"]
            val resultStr = result["result"]
            // A new MainScope is used each time, so the callback always runs on the main thread.
            MainScope().launch(Dispatchers.Main) {
                // If the page is gone, the result is only logged, and the callback is never
                // invoked.
                if (activity.isDestroyed || activity.isFinishing) {

                    H5LogTrack.reportH5LogSafely(
                        mapOf(
                            "pay_platform_stage" to "third_callback_after_activity_destroy",
                            "stage_param" to GsonUtils.toString(result)
                        )
                    )
                    return@launch
                }
                H5LogTrack.reportH5Log(
                    mapOf(
                        "pay_platform_stage" to "third_pay_result",
                        "stage_param" to GsonUtils.toString(result)
                    )
                )
                val statusCode = result["resultStatus"]
                // Only "9000" counts as success and "6001" as cancel; any other status, including
                // null, fails with THIRD_DEFINED_TYPE and passes the raw status, e.g. "4000" gives
                // onFailed(THIRD_DEFINED_TYPE, "4000", memo, resultStr).
                when (statusCode) {
                    "9000" -> {
                        payResultCallback.onSuccess(memo, resultStr)
                    }
                    "6001" -> {
                        payResultCallback.onCancel(memo, resultStr)
                    }
                    else -> {
                        payResultCallback.onFailed(
                            FailType.THIRD_DEFINED_TYPE.value,
                            statusCode,
                            memo,
                            resultStr
                        )
                    }
                }
            }
        }
        // Catches exceptions thrown on the worker thread, such as from payV2, and reports 7701
        // with the message or "". The handler runs on that worker thread, not the main thread, and
        // does not see exceptions from the main-thread block above.
        payThread.uncaughtExceptionHandler =
            Thread.UncaughtExceptionHandler { t: Thread, e: Throwable ->
                LasionLog.w("ali pay failed thread:${t.id} throw exception ${e.message}")
                payResultCallback.onFailed(
                    FailType.CUSTOM_DEFINED_TYPE.value,
                    "7701",
                    e.message ?: ""
                )
            }
        payThread.start()
    }
    /**
     * 微信支付
     */
    fun startWeChatPay(payRequestInfo: String?, payResultCallback: IThirdPayCallBack) {
        LasionLog.d("startWeChatPay $payRequestInfo")
        // Only a Context is needed here; when none is available, the call fails with 7600.
        val context = ContextUtils.getContext()
        if (context == null) {
            LasionLog.w("wx pay failed activity null")
            payResultCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7600",
                "wx pay failed activity null",
                null
            )
            return
        }
        if (payRequestInfo.isNullOrEmpty()) {
            LasionLog.w("wx pay failed payRequestInfo null")
            payResultCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7800",
                "wx pay failed payRequestInfo null",
                null
            )
            return
        }
        // Reuses the configured API object if there is one; registerApp runs on every payment
        // either way.
        val weChatApi = LasionConfig.wxApi ?: WXAPIFactory.createWXAPI(
            context,
            LasionConfig.weChatAppId,
            true
        )
        weChatApi.registerApp(LasionConfig.weChatAppId)
        // Stored before the request is sent so that wxCallBack can find it when the WeChat
        // response arrives.
        wxLastPayCallback = payResultCallback

        val payInfo = try {
            // Malformed JSON fails with 7800, the same code used for empty input.
            JSONObject(payRequestInfo)
        } catch (e: JSONException) {
            payResultCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7800",
                "wx pay failed  parse json error:$payRequestInfo",
                null
            )
            return
        }
        H5LogTrack.reportH5Log(
            mapOf(
                "pay_platform_stage" to "start_third_pay",
                "stage_param" to payRequestInfo
            )
        )
        // 调用支付接口
        val payReq = PayReq()
        // optString gives "" for a missing key, so absent fields become empty strings instead of
        // exceptions.
        payReq.appId = payInfo.optString("appId")
        payReq.partnerId = payInfo.optString("partnerId")
        payReq.prepayId = payInfo.optString("prepayId")
        payReq.nonceStr = payInfo.optString("nonceStr")
        payReq.timeStamp = payInfo.optString("timeStamp")
        payReq.packageValue = payInfo.optString("package")
        payReq.sign = payInfo.optString("sign")
        // A false return means the request was not handed to WeChat. All request fields are logged
        // and the call fails with 7801. When it succeeds, the outcome arrives later through
        // wxCallBack.
        if (!weChatApi.sendReq(payReq)) {
            H5LogTrack.reportH5Log(
                mapOf(
                    "pay_platform_stage" to "start_wechat_pay_failed",
                    "stage_param" to JSONObject().apply {
                        put("appId", payReq.appId)
                        put("partnerId", payReq.partnerId)
                        put("prepayId", payReq.prepayId)
                        put("nonceStr", payReq.nonceStr)
                        put("timeStamp", payReq.timeStamp)
                        put("package", payReq.packageValue)
                        put("sign", payReq.sign)
                    }
                )
            )
            payResultCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7801",
                "wx pay failed not send pay request success",
                null
            )
        }
    }

    fun startWeChatPayWithWeb(webLoadUrl: String, payCallback: IThirdPayCallBack) {
        LasionLog.d("startWeChatPayWithWeb $webLoadUrl")
        // An empty URL fails with 7800, and a missing Activity fails with 7900.
        if (webLoadUrl.isEmpty()) {
            payCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7800",
                "wx h5 pay failed webLoadUrl empty"
            )
            return
        }
        val activity = ContextUtils.getActivity()
        if (activity == null) {
            payCallback.onFailed(
                FailType.CUSTOM_DEFINED_TYPE.value,
                "7900",
                "wx h5 pay failed activity null"
            )
            return
        }
        // WebView creation and loading must run on the UI thread.
        activity.runOnUiThread {
            // 清楚上一次的 webview
            WebViewManager.getInstance().onDestroy(mCurrentWXPayWebView?.get())
            // 当前使用的webview
            val newWebView = WebViewManager.getInstance().getWebView(activity)
            mCurrentWXPayWebView = WeakReference(newWebView)
            // If getWebView returns null, nothing loads and no callback fires from here.
            newWebView?.webViewClient = WXPayWebClient(activity, newWebView, payCallback)
            val extraHeaders = HashMap<String, String>()
            // This Referer header is sent only with this initial load.
            extraHeaders["Referer"] = "https://payments.example"
            newWebView?.loadUrl(webLoadUrl, extraHeaders)
        }
    }

    /**
     * Builds respInfo before any checks so that both the ignored path and the handled path log the
     * same fields.
     */
    fun wxCallBack(resp: BaseResp?) {
        val respInfo = mapOf(
            "errCode" to resp?.errCode,
            "errStr" to resp?.errStr,
            "transaction" to resp?.transaction,
            "openId" to resp?.openId,
            "type" to resp?.type,
            "wxCallBackIsNull" to (wxLastPayCallback == null),
            "wxRespIsNull" to (resp == null),
        )
        val reportMap = mapOf(
            "pay_platform_stage" to "third_pay_result",
            "stage_param" to GsonUtils.toString(respInfo)
        )
        val activity = ContextUtils.getActivity()
        // On this early return, wxLastPayCallback is not reset, so a stored callback stays in
        // place when only the Activity is missing or closing.
        if (
            wxLastPayCallback == null
            || activity == null
            || activity.isFinishing
            || activity.isDestroyed
        ) {
            H5LogTrack.reportH5LogSafely(
                mapOf(
                    "pay_platform_stage" to "third_callback_after_activity_destroy",
                    "stage_param" to GsonUtils.toString(respInfo)
                )
            )
            LasionLog.w("wx pay activity onResp,wxCallBack null")
            return
        }
        H5LogTrack.reportH5Log(reportMap)

        when {
            // A null resp also takes this branch, because its type is null. Such responses are
            // only logged, but the callback is still cleared below.
            resp?.type != ConstantsAPI.COMMAND_PAY_BY_WX -> {
                LasionLog.w("wx pay activity onResp not pay callback")
            }
            else -> {
                LasionLog.v("wx pay activity onResp,errCode=${resp.errCode}|msg=${resp.errStr}")
                // ERR_OK maps to onSuccess and ERR_USER_CANCEL to onCancel; any other code fails
                // with the code as text, e.g. -1 becomes "-1".
                when (resp.errCode) {
                    BaseResp.ErrCode.ERR_OK -> {
                        wxLastPayCallback?.onSuccess(
                            "wx pay success,wx code=${resp.errCode}|wx message=${resp.errStr}",
                            null
                        )
                    }
                    BaseResp.ErrCode.ERR_USER_CANCEL -> {
                        wxLastPayCallback?.onCancel(
                            "wx pay cancel,wx code=${resp.errCode}|wx message=${resp.errStr}",
                            null
                        )
                    }
                    else -> {
                        wxLastPayCallback?.onFailed(
                            FailType.THIRD_DEFINED_TYPE.value,
                            resp.errCode.toString(),
                            resp.errStr,
                            null
                        )
                        // 重新注册微信 app id
                        LasionConfig.wxApi?.registerApp(LasionConfig.weChatAppId)
                    }
                }
            }
        }
        // Reached for every response that passes the checks above, so each stored callback fires
        // at most once.
        wxLastPayCallback = null
    }

}
