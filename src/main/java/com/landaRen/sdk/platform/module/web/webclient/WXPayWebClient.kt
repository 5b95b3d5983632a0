package com.landaRen.sdk.platform.module.web.webclient

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.platform.SdkActivity
import com.landaRen.sdk.platform.callback.CloudPayCallback
import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaRen.sdk.platform.module.kibana.MDKKibanaReport
import com.landaRen.sdk.platform.module.pay.PayActivity
import com.landaRen.sdk.platform.module.pay.PayManager
import com.landaRen.support.utils.ActivityManager
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.support.ToastUtils
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * activity is typed Any so one client serves both host kinds. The is checks below pick the branch,
 * and any other type gets neither the launch nor the fallback.
 */
class WXPayWebClient(private val activity: Any) : WebViewClient() {
    /**
     * Cleared after the first tenpay URL on Android 4.4.3 or 4.4.4, so only that first page is
     * wrapped in the script redirect.
     */
    private var firstVisitWXH5PayUrl = true
    private val mHandler = Handler(Looper.getMainLooper())

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        // Failure code 2 goes to the pay callback for every host type; the report,
        // createOrderFinish and toast happen only for PayActivity.
        PayManager.getInstance().callback?.onFailed(2, "拉起微信webview失败了")
        WebViewManager.getInstance().onDestroy(view)
        if (activity is PayActivity){
            MDKKibanaReport.payModuleKibanaReport("pay_third_wechat",
                    mapOf("msg" to "wx pay webview load error","error_code" to errorCode,"description" to description,"failing_url" to failingUrl))
            (activity as PayActivity).createOrderFinish()
            ToastUtils.show(MDKTools.getString("network_time_out"))
        }

    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading=" + url)

        val map = HashMap<String,String?>()
        map.put("url",url)
        map.put("mdk_webview_client","WXPayWebClient")
        WebviewH5Log.h5Report("webview_client_callback_should_override_url_loading", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                map,WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL)
        // falls back to the raw url if decoding fails
        var newUrl: String? = url
        try {
            newUrl = URLDecoder.decode(url, "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }

        LogUtils.d("shouldOverrideUrlLoading=$newUrl")
        // The checks use the decoded copy, while the intent and loads below use the raw url. So a
        // percent-encoded weixin%3A%2F%2F link is recognised but launched from its undecoded form.
        if (!TextUtils.isEmpty(newUrl)) {
            //拉起微信客户端
            if (newUrl!!.startsWith("weixin://")) {
                try {
                    if (activity is PayActivity){
                        MDKKibanaReport.payModuleKibanaReport("pay_third_wechat",
                                mapOf("msg" to "wx pay try open app"))
                        // For PayActivity the intent starts from its SdkActivity, and
                        // needCheckOrder is set only if startActivity did not throw.
                        activity.getSdkActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        activity.needCheckOrder = true
                    } else if (activity is Activity) {
                        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        // For a plain Activity a launch alone reports onUnknown, not onSuccess.
                        PayManager.getInstance().callback?.onUnknown("拉起微信了")
                    }
                } catch (e: Exception) {
                    if (activity is PayActivity){
                        MDKKibanaReport.payModuleKibanaReport("pay_third_wechat",
                                mapOf("msg" to "wx pay try open app failed may be not install","error" to e.toString()))
                        ToastUtils.show(MDKTools.getString("install_wechat_first"))
                        // Looks up the hosting SdkActivity by class name; returning true here when
                        // it is missing still runs the finally block.
                        val activity = ActivityManager.getInstance().getActivity("com.landaRen.sdk.platform.module.pay.PayActivity") ?: return true
                        if (activity is SdkActivity) {
                            val baseModel = activity.baseModel
                            if (baseModel is PayActivity) {
                                val defaultWayFragment = baseModel.defaultWayFragment
                                val paytypelayout = defaultWayFragment.mLayout
                                paytypelayout.setAliPay()
                            }
                        }
                    } else if (activity is Activity) {
                        if(PayManager.getInstance().callback is CloudPayCallback) {
                            (PayManager.getInstance().callback as CloudPayCallback).onWechatNotInstall()
                        } else {
                            PayManager.getInstance().callback?.onFailed(2,"未安装微信")
                        }
                    }
                } finally {
                    // Runs one second later whether the launch worked or failed. For PayActivity
                    // hosts it calls createOrderFinish and setNoPayWayLocked(false).
                    mHandler.postDelayed({
                        if (activity is PayActivity){
                            activity.createOrderFinish()
                            activity.setNoPayWayLocked(false)
                        }
                    }, 1000)
                }

                return true
            } else {
                if (newUrl.contains("wx.tenpay.com")) {
                    // Exact release strings are compared, so other 4.4 versions such as 4.4.2 take
                    // the header path below.
                    if ("4.4.3" == Build.VERSION.RELEASE || "4.4.4" == Build.VERSION.RELEASE) {
                        LogUtils.i("setRefer 4.4 https://sdk.example")
                        if (firstVisitWXH5PayUrl) {
                            // Loads a tiny page with the SDK origin as base URL whose script sets
                            // location to url. JSONObject.quote turns the url into a quoted,
                            // escaped JavaScript string.
                            view?.loadDataWithBaseURL("https://sdk.example",
                                    "<script>window.location.href=${JSONObject.quote(url)};</script>", "text/html", "utf-8", null)
                            firstVisitWXH5PayUrl = false
                        }
                        // Returns false on every visit, so later tenpay URLs on these releases are
                        // loaded by the WebView without the wrapper.
                        return false
                    } else {
                        LogUtils.i("setRefer https://sdk.example")
                        val extraHeaders = HashMap<String,String>()
                        extraHeaders["Referer"] = "https://sdk.example"
                        // Reloads with an explicit Referer header; returning true stops the
                        // WebView from also loading the URL without it.
                        view?.loadUrl(url!!, extraHeaders)
                        return true
                    }
                }
            }

        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
