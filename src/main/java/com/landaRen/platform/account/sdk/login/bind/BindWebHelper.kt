/*
 * Builds the web platform URLs for binding a phone, binding an email and showing the phone-binding
 * cover page, then opens them through the handler from PorteCustomUIHelper. The page's
 * notifications are turned into callback calls. processBind puts one random tid into both the
 * cookies and the URL fragment and syncs the cookies. openWeb then registers a "resultCallback"
 * bridge before it invokes the page. Each notify result unregisters the JS bridge first, reports
 * the outcome through PorteH5logUtils and closes the page last. The cover page flow also listens
 * for "eventCallback" events and adds a skip result.
 */
package com.landaren.platform.account.sdk.login.bind

import android.app.Activity
import android.content.Context
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.IBindCallback
import com.landaren.platform.account.sdk.callback.IBindCoverPageCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.IWebJSCallback
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.EventCallbackBridge
import com.landaren.platform.account.sdk.webview.js.IEventCallback
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.WebEventData
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData
import org.json.JSONObject

internal object BindWebHelper {

    /**
     * Values from PorteInfo are inserted as they are. The success and fail back types are the
     * URL-encoded form of resultCallback:bindEmail, which matches the bridge name and notify type
     * that openWeb handles. The route after # carries the tid.
     */
    private fun getBindEmailUrl(tid: String): String {
        val sb = StringBuilder()
        sb.append(PorteInfo.webPlatBaseUrl)
        sb.append("?client_type=${PorteInfo.clientType}")
        sb.append("&game_biz=${PorteInfo.gameBiz}")
        sb.append("&app_id=${PorteInfo.appId}")
        sb.append("&app_version=${PorteInfo.appVersion}")
        sb.append("&lc_close=1")
        sb.append("&succ_back_type=resultCallback%3AbindEmail")
        sb.append("&fail_back_type=resultCallback%3AbindEmail")
        sb.append("#/email/bind?tid=${tid}")
        return sb.toString()
    }

    /**
     * Same query as the email URL, but with the bindMobile back types and the /mobile/tip route.
     * It takes no tid, and processBindPhoneCoverPage syncs no cookies for it.
     */
    private fun getBindPhoneCoverPageUrl(): String {
        val sb = StringBuilder()
        sb.append(PorteInfo.webPlatBaseUrl)
        sb.append("?client_type=${PorteInfo.clientType}")
        sb.append("&game_biz=${PorteInfo.gameBiz}")
        sb.append("&app_id=${PorteInfo.appId}")
        sb.append("&app_version=${PorteInfo.appVersion}")
        sb.append("&lc_close=1")
        sb.append("&succ_back_type=resultCallback%3AbindMobile")
        sb.append("&fail_back_type=resultCallback%3AbindMobile")
        sb.append("#/mobile/tip")
        return sb.toString()
    }

    /**
     * Differs from the cover page URL only in its route, /bind/mobile, which carries the tid
     * passed in by processBind.
     */
    private fun getBindPhoneUrl(tid: String): String {
        val sb = StringBuilder()
        sb.append(PorteInfo.webPlatBaseUrl)
        sb.append("?client_type=${PorteInfo.clientType}")
        sb.append("&game_biz=${PorteInfo.gameBiz}")
        sb.append("&app_id=${PorteInfo.appId}")
        sb.append("&app_version=${PorteInfo.appVersion}")
        sb.append("&lc_close=1")
        sb.append("&succ_back_type=resultCallback%3AbindMobile")
        sb.append("&fail_back_type=resultCallback%3AbindMobile")
        sb.append("#/bind/mobile?tid=${tid}")
        return sb.toString()
    }

    fun processBind(
        activity: Activity,
        actionType: String,
        actionTicket: String?,
        status: String?,
        callback: IBindCallback
    ) {
        // The same 8-character sequence goes into the cookies built here and into the fragment of
        // the URL opened below, which ties the two together for this call.
        val tid = PorteWebViewHelper.generateRandomSequence(8)
        val cookies = PorteWebViewHelper.getCookieList(tid, actionType, actionTicket, status)
        // Only the exact string bind_email selects the email page; any other actionType, including
        // bind_mobile or an unknown value, opens the phone page.
        val webUrl = if (actionType == "bind_email") {
            getBindEmailUrl(tid)
        } else {
            getBindPhoneUrl(tid)
        }
        // Cookies are synced for webUrl before openWeb, so they are already set when the page
        // loads.
        PorteWebViewHelper.syncCookies(webUrl, cookies, false)
        openWeb(activity, webUrl, callback)
    }

    private fun openWeb(activity: Activity, url: String, callback: IBindCallback) {
        // With no web handler the method returns at once, and callback is never called, so the
        // caller gets no result.
        val webFunction = PorteCustomUIHelper.getWebHandler() ?: return
        // Notify types other than bindEmail and bindMobile are ignored and leave the page open.
        val bindCallback = object : IWebNotifyCallback {
            override fun onNotify(data: WebNotifyData) {
                if (data.type == "bindEmail") {
                    bindEmailResult(data, callback)
                } else if (data.type == "bindMobile") {
                    bindMobileResult(data, callback)
                }
            }
        }
        // Registered before the page is invoked, so the bridge named in the URL's back types
        // exists when the page reports.
        JsFactory.register("resultCallback", WebNotifyBridge(bindCallback))
        webFunction.invoke(
            activity,
            url,
            false,
            object : DefaultWebEventListener() {
                override fun onCloseButtonClick() {
                    super.onCloseButtonClick()
                    // Closing by the button reports cancel with code 0 and logs a cancel event
                    // without a bind_type.
                    callback.onCancel(0)
                    PorteH5logUtils.report(
                        "bind",
                        "bind_web",
                        mapOf(
                            "result" to "cancel"
                        )
                    )
                }
            }
        )
    }

    /**
     * Unlike processBind, no tid or cookies are prepared before this page opens.
     */
    fun processBindPhoneCoverPage(activity: Activity, callback: IBindCoverPageCallback) {
        val webUrl = getBindPhoneCoverPageUrl()
        openCoverPageWeb(activity, webUrl, callback)
    }

    private fun openCoverPageWeb(
        activity: Activity,
        url: String,
        callback: IBindCoverPageCallback
    ) {
        val webFunction = PorteCustomUIHelper.getWebHandler() ?: return
        // Only createActionTicket events whose response JSON has action_type bind_mobile reach the
        // callback, which receives the event's code. The org.json constructor throws JSONException
        // if responseData is not valid JSON.
        val eventCallback = object : IEventCallback {
            override fun onEvent(data: WebEventData) {
                if (data.type == "createActionTicket") {
                    val responseData = data.responseData
                    val jsonData = if (responseData != null) {
                        JSONObject(responseData)
                    } else {
                        null
                    }
                    // optString returns an empty string when action_type is missing, so a null
                    // response or one without the key never matches bind_mobile.
                    val actionType = jsonData?.optString("action_type")
                    if (actionType == "bind_mobile") {
                        callback.onCreateActionTicketResult(data.code)
                    }
                }
            }
        }
        val bindCallback = object : IWebNotifyCallback {
            override fun onNotify(data: WebNotifyData) {
                if (data.type == "bindMobile") {
                    // The bridge is unregistered before any callback runs, and webCallClose after
                    // the branches closes the page for every bindMobile outcome.
                    PorteWebViewHelper.unRegisterJSBridge()
                    if (data.code == 0) {
                        callback.onSuccess()
                        PorteH5logUtils.report(
                            "bind",
                            "bind_web",
                            mapOf(
                                "bind_type" to "bind_mobile",
                                "result" to "success"
                            )
                        )
                    } else if (data.code == CommonResponse.RET_SKIP_BIND_PHONE) {
                        // 用户跳过绑定
                        callback.onSkip()
                        PorteH5logUtils.report(
                            "bind",
                            "bind_web",
                            mapOf(
                                "bind_type" to "bind_mobile",
                                "result" to "user skip"
                            )
                        )
                    } else {
                        // Any other code counts as a failure. A null message becomes an empty
                        // string for the callback but appears as null in the logged text.
                        callback.onFailed(data.code, data.message ?: "")
                        PorteH5logUtils.report(
                            "bind",
                            "bind_web",
                            mapOf(
                                "bind_type" to "bind_mobile",
                                "result" to "failed, code:${data.code} msg:${data.message}"
                            )
                        )
                    }
                    PorteWebViewHelper.webCallClose()
                }
            }
        }
        JsFactory.register("resultCallback", WebNotifyBridge(bindCallback))
        webFunction.invoke(
            activity,
            url,
            false,
            object : DefaultWebEventListener() {
                // Inside onCreate, the parameter named callback is the IWebJSCallback and shadows
                // the cover page callback. The event listener is attached only after the page is
                // created, and only if the eventCallback bridge is an EventCallbackBridge.
                override fun onCreate(context: Context, callback: IWebJSCallback?) {
                    super.onCreate(context, callback)
                    val bridge = JsFactory.get("eventCallback")
                    if (bridge is EventCallbackBridge) {
                        bridge.setOnEventListener(eventCallback)
                    }
                }

                // Here callback refers to the IBindCoverPageCallback again, and its onCancel takes
                // no code.
                override fun onCloseButtonClick() {
                    super.onCloseButtonClick()
                    callback.onCancel()
                    PorteH5logUtils.report(
                        "bind",
                        "bind_web",
                        mapOf(
                            "bind_type" to "bind_mobile",
                            "result" to "cancel"
                        )
                    )
                }
            }
        )
    }

    /**
     * Follows the same flow as the cover page's bindMobile branch but has no skip case, so
     * RET_SKIP_BIND_PHONE arrives here as onFailed with that code.
     */
    private fun bindMobileResult(data: WebNotifyData, callback: IBindCallback) {
        PorteWebViewHelper.unRegisterJSBridge()
        if (data.code == 0) {
            callback.onSuccess()
            PorteH5logUtils.report(
                "bind",
                "bind_web",
                mapOf(
                    "bind_type" to "bind_mobile",
                    "result" to "success"
                )
            )
        } else {
            callback.onFailed(data.code, data.message ?: "")
            PorteH5logUtils.report(
                "bind",
                "bind_web",
                mapOf(
                    "bind_type" to "bind_mobile",
                    "result" to "failed, code:${data.code} msg:${data.message}"
                )
            )
        }
        PorteWebViewHelper.webCallClose()
    }

    /**
     * Mirrors bindMobileResult for the email page; only the logged bind_type differs.
     */
    private fun bindEmailResult(data: WebNotifyData, callback: IBindCallback) {
        PorteWebViewHelper.unRegisterJSBridge()
        if (data.code == 0) {
            callback.onSuccess()
            PorteH5logUtils.report(
                "bind",
                "bind_web",
                mapOf(
                    "bind_type" to "bind_email",
                    "result" to "success"
                )
            )
        } else {
            callback.onFailed(data.code, data.message ?: "")
            PorteH5logUtils.report(
                "bind",
                "bind_web",
                mapOf(
                    "bind_type" to "bind_email",
                    "result" to "failed, code:${data.code} msg:${data.message}"
                )
            )
        }
        PorteWebViewHelper.webCallClose()
    }
}
