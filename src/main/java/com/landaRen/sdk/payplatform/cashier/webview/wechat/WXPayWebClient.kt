package com.landaren.sdk.payplatform.cashier.webview.wechat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import com.landaRen.support.view.WebViewManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaren.sdk.payplatform.LasionConfig
import com.landaren.sdk.payplatform.cashier.repository.IThirdPayCallBack
import com.landaren.sdk.payplatform.cashier.repository.IThirdSDKProcessCallBack
import com.landaren.sdk.payplatform.h5log.H5LogTrack
import com.landaren.sdk.payplatform.report.FailType
import com.landaren.sdk.payplatform.utils.InstallStateUtils
import com.landaren.sdk.payplatform.utils.LasionLog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class WXPayWebClient(
    private val activity: Activity,
    private val webView: WebView,
    private val payCallback: IThirdPayCallBack
) :
    WebViewClient() {

    // 该 URL 是否是第一次加载
    private var firstVisitWXH5PayUrl = true
    //超时多久强制断开
    private val timeToWaitStartActivity = 8L
    /**
     * Holds the timeout subscription; the load-error and launch paths dispose it so a 7903 failure
     * does not follow an outcome that has already been reported.
     */
    private var timerSub: Disposable? = null

    init {
        // Observable.timer emits once after the delay, and observeOn moves the failure report and
        // teardown onto the main thread, where WebView calls have to run.
        timerSub = Observable.timer(timeToWaitStartActivity, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                LasionLog.w("wechat pay webview load url over limit")
                payCallback.onFailed(
                    FailType.CUSTOM_DEFINED_TYPE.value,
                    "7903",
                    "wechat pay webview load url over limit"
                )
                H5LogTrack.reportH5Log(mapOf(
                    "pay_platform_stage" to "start_third_pay_h5_wechat_load_error",
                    "stage_param" to JSONObject().apply {
                        put("msg", "h5 wechat load over limit")
                    }
                ))
                //结束栈
                WebViewManager.getInstance().onDestroy(webView)
            }
    }

    /**
     * WebView calls this four-argument overload for main-page load failures such as host lookup or
     * connection errors; it fails the payment with 7902, cancels the timeout so no second failure
     * follows, and logs the details.
     */
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        payCallback.onFailed(
            FailType.CUSTOM_DEFINED_TYPE.value,
            "7902",
            "wx h5 pay webview load receiver error,errorCode:$errorCode|description:$description|failingUrl:$failingUrl"
        )
        timerSub?.dispose()
        H5LogTrack.reportH5LogSafely(mapOf(
            "pay_platform_stage" to "start_third_pay_h5_wechat_load_error",
            "stage_param" to JSONObject().apply {
                put("msg", "h5 wechat load url error")
                put("code", errorCode)
                put("error_msg", description)
                put("error_url", failingUrl)
            }
        ))
        //结束栈
        WebViewManager.getInstance().onDestroy(view)
    }

    /**
     * The decoded URL is used only for logging and matching, while intents and reloads use the
     * original url; returning true means this client handled the navigation itself.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        var urlStr = url
        if (!TextUtils.isEmpty(urlStr)) {
            try {
                urlStr = URLDecoder.decode(urlStr, "utf-8")
            } catch (e: UnsupportedEncodingException) {
                LasionLog.e("WXPayWebClient URL decode exception", e)
                e.printStackTrace()
            } catch (e: IllegalArgumentException) {
                LasionLog.e("WXPayWebClient URL decode exception", e)
                e.printStackTrace()
            }
            LasionLog.d("WXPayWebClient decode URL is:$urlStr")

            //上报 URL
            H5LogTrack.reportH5Log(mapOf(
                "pay_platform_stage" to "start_third_pay_h5_wechat",
                "stage_param" to JSONObject().apply {
                    put("wechat_use_type", "h5")
                    put("wechat_url", urlStr)
                }
            ))

            if (urlStr != null && urlStr.startsWith("weixin://")) {    //如果是微信 scheme
                try {
                    // The intent is built from the undecoded url, so WeChat receives the link
                    // exactly as the page sent it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    activity.startActivity(intent)
                    // Handing off to WeChat cancels the timeout, so 7903 is not reported while the
                    // user is in the other app.
                    timerSub?.dispose()

                    //如果是 IThirdSDKProcessCallBack 类型的 payCallback，需要告知调用者第三方处理流程结束
                    if (payCallback is IThirdSDKProcessCallBack) {
                        payCallback.endCall()
                    }
                } catch (e: Throwable) {
                    val errorMsg = e.message
                    // A SecurityException whose message mentions querying intent activities gets
                    // its own code, 7904. Every other launch failure gets 7901, including the
                    // ActivityNotFoundException that startActivity throws when no app handles the
                    // link.
                    if (e is SecurityException && errorMsg != null && errorMsg.contains("query intent activities", false)) {
                        payCallback.onFailed(
                            FailType.CUSTOM_DEFINED_TYPE.value,
                            "7904",
                            "wx h5 pay start activity error maybe wx not install,message:${e.message}"
                        )
                    } else {
                        payCallback.onFailed(
                            FailType.CUSTOM_DEFINED_TYPE.value,
                            "7901",
                            "wx h5 pay start activity error maybe wx not install,message:${e.message}"
                        )
                    }
                    timerSub?.dispose()

                    H5LogTrack.reportH5Log(mapOf(
                        "pay_platform_stage" to "start_third_pay_h5_wechat_intent_error",
                        "stage_param" to JSONObject().apply {
                            put("msg", "h5 wechat startActivity error")
                            put("error_msg", e.message)
                            put("error_url", urlStr)
                            put("wechat_api_is_null", (LasionConfig.wxApi == null).toString())
                            put("wechat_api_real_wx_app_install_result", LasionConfig.wxApi?.isWXAppInstalled.toString())
                            put("wechat_api_real_wx_app_version", InstallStateUtils.getWechatAppVersionInfo())
                            // Resolving the intent a second time only feeds this report; any
                            // exception is recorded as an empty result so the log is still sent.
                            try {
                                val res = (Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                                    .resolveActivity(activity.packageManager)
                                put("wechat_resolve_activity_result",res?.toString() ?: "")
                            } catch (exc: Exception) {
                                put("wechat_resolve_activity_result", "")
                            }
                        }
                    ))

                }
                return true
            }

            //微信 H5 支付页面需要带上 Referer 加载
            if (urlStr != null && urlStr.contains("wx.tenpay.com", false)) {
                // 4.4.3 / 4.4.4 系统通过 loadDataWithBaseURL 设置 Referer
                if ("4.4.3" == Build.VERSION.RELEASE || "4.4.4" == Build.VERSION.RELEASE) {
                    // The flag limits the script page to the first tenpay URL; when the script's
                    // redirect comes back here, the flag is already false and the WebView is left
                    // to load it.
                    if (firstVisitWXH5PayUrl) {
                        if (view != null) {
                            // JSONObject.quote turns url into a quoted, escaped string literal, so
                            // quotes inside the URL cannot break the inline script.
                            view.loadDataWithBaseURL(
                                "https://cashier.example",
                                "<script>window.location.href=${JSONObject.quote(url)};</script>",
                                "text/html",
                                "utf-8",
                                null
                            )
                        }
                        firstVisitWXH5PayUrl = false
                    }
                    return false
                }
                LasionLog.i("WXPayWebClient setRefer https://cashier.example")
                val extraHeaders = HashMap<String, String>()
                extraHeaders["Referer"] = "https://cashier.example"
                if (view != null) {
                    // On other system versions the page is requested again with an explicit
                    // Referer header; url is non-null here because urlStr was decoded from it and
                    // is not empty.
                    view.loadUrl(url!!, extraHeaders)
                }
                // Returning true cancels the original navigation, which has no Referer, so only
                // the request with the header goes ahead.
                return true
            }
        }
        // Empty URLs and URLs that match neither case get the default WebViewClient handling.
        return super.shouldOverrideUrlLoading(view, url)
    }

}
