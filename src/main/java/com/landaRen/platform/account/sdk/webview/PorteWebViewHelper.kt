/*
 * Opens the SDK's account web pages and connects them to native code through named script bridges
 * and cookies. initWebView sets up a WebView and attaches the script bridge. The open…Web methods
 * build a page URL, choose a page client and listener, register any result bridge in JsFactory,
 * then hand off to the web handler from PorteCustomUIHelper; they do nothing when no handler is
 * set. JsFactory entries and the close-listener list are shared across pages: registerJSBridge and
 * unRegisterJSBridge fill and empty the bridges, and webCallClose asks every close listener to
 * shut its page.
 */
package com.landaren.platform.account.sdk.webview

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginFindPasswordCallback
import com.landaren.platform.account.sdk.callback.IOpenHelpCenterCallback
import com.landaren.platform.account.sdk.login.realperson.web.GetRealPersonMetaInfoBridge
import com.landaren.platform.account.sdk.login.realperson.web.GetRealnameInfoBridge
import com.landaren.platform.account.sdk.login.realperson.web.RealPersonBridge
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.ui.DefaultWebEventListener
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import com.landaren.platform.account.sdk.utils.PorteTools
import com.landaren.platform.account.sdk.webview.js.BackConfirmBridge
import com.landaren.platform.account.sdk.webview.js.CheckMethodSupportBridge
import com.landaren.platform.account.sdk.webview.js.CloseAllBridge
import com.landaren.platform.account.sdk.webview.js.CloseBridge
import com.landaren.platform.account.sdk.webview.js.EventCallbackBridge
import com.landaren.platform.account.sdk.webview.js.GetActionTicketBridge
import com.landaren.platform.account.sdk.webview.js.GetCookieInfoBridge
import com.landaren.platform.account.sdk.webview.js.GetDeviceFpBridge
import com.landaren.platform.account.sdk.webview.js.IEventCallback
import com.landaren.platform.account.sdk.webview.js.IWebNotifyCallback
import com.landaren.platform.account.sdk.webview.js.JsFactory
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge
import com.landaren.platform.account.sdk.webview.js.RequestPermissionBridge
import com.landaren.platform.account.sdk.webview.js.ShowToastBridge
import com.landaren.platform.account.sdk.webview.js.ToWebviewBridge
import com.landaren.platform.account.sdk.webview.js.VerifyCallbackBridge
import com.landaren.platform.account.sdk.webview.js.WebEventData
import com.landaren.platform.account.sdk.webview.js.WebNotifyBridge
import com.landaren.platform.account.sdk.webview.js.WebNotifyData

import java.util.concurrent.CopyOnWriteArrayList

import kotlin.random.Random

import org.json.JSONObject

/**
 * A singleton, so the close list and bridge registrations last for the whole process, not for one
 * page.
 */
object PorteWebViewHelper {

    /**
     * Filled by registerJSCloseCallback, emptied by unRegisterJSCloseCallback, and walked by
     * webCallClose.
     */
    private val closeCallbackList: CopyOnWriteArrayList<IWebJSCallback> = CopyOnWriteArrayList()

    /**
     * Builds a single cookie string whose name ends with tid and whose value is JSON holding tid
     * and a state object.
     */
    internal fun getCookieList(
        tid: String,
        actionType: String,
        actionTicket: String?,
        status: String?
    ): List<String> {
        // tid is appended to the name as is, so each transaction gets its own cookie name.
        val key = "MIHOYO_LOGIN_PLATFORM_TRANSACTION_INFO$tid"
        val state = JSONObject()
        state.put("type", 0)
        state.put("actionType", actionType)
        // org.json removes a key when put gets null, so a null actionTicket or status is left out
        // of the JSON rather than written as null.
        state.put("actionTicket", actionTicket)
        state.put("status", status)
        val value = JSONObject()
        value.put("tid", tid)
        value.put("state", state)
        // Example: tid "7", actionType "login", null ticket and status give a name ending in 7 and
        // value {"tid":"7","state":{"type":0,"actionType":"login"}}.
        return listOf("$key=$value")
    }

    /**
     * Draws each of length characters uniformly from 36 digits and lowercase letters; length 0 or
     * less gives an empty string because 1..length is then empty.
     */
    internal fun generateRandomSequence(length: Int): String {
        val chars = "0123456789abcdefghijklmnopqrstuvwxyz"
        var randomSequence = ""
        (1..length).forEach { _ ->
            val randomIndex = Random.nextInt(chars.length)
            randomSequence += chars[randomIndex]
        }
        return randomSequence
    }

    /**
     * Settings are applied before the bridge is exposed to page scripts under the given name.
     */
    fun initWebView(webView: WebView): WebView {
        initWebSettings(webView)
        webView.addJavascriptInterface(
            PorteJsBridge(
                webView,
                PorteTools.findActivity(webView.context),
                false
            ), "MiHoYoSDKInvoke"
        )
        // Returns the same instance so the call can be chained.
        return webView
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings(webView: WebView?) {
        // Turns off the overscroll effect at the page edges.
        webView?.overScrollMode = View.OVER_SCROLL_NEVER
        (webView?.settings)?.run {
            // Appends to the existing agent string, keeping the system WebView's agent and adding
            // a marker the page can detect.
            userAgentString += " miHoYoLogin/2.46.0"

            // Page scripts need this to reach the bridge added in initWebView.
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            blockNetworkImage = false
            useWideViewPort = true
            loadWithOverviewMode = true
            saveFormData = true
            savePassword = true
            // CookieManager is process-wide, so this affects every WebView, not only this one.
            CookieManager.getInstance().setAcceptCookie(true)

            // With multiple windows on, window.open and target=_blank links go to the chrome
            // client's onCreateWindow instead of loading in place.
            setSupportMultipleWindows(true)
            databaseEnabled = true
            setGeolocationEnabled(true)
            allowFileAccess = true
            domStorageEnabled = true
            pluginState = WebSettings.PluginState.ON_DEMAND
            cacheMode = WebSettings.LOAD_DEFAULT
            builtInZoomControls = true
            displayZoomControls = false

            // File URLs may still not read other files or reach other origins.
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            mediaPlaybackRequiresUserGesture = false
            // Fixed at 100 so the system font size doesn't scale page text.
            textZoom = 100

            // Lets the WebView load some insecure content on secure pages, as it judges.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    /**
     * Opens any URL with a default listener; does nothing when no web handler is set.
     */
    fun openMultiWebView(context: Context, url: String) {
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return
        webHandler.invoke(context, url, false, DefaultWebEventListener(true))
    }

    fun openFindPasswordWeb(
        context: Context,
        callback: ILoginFindPasswordCallback?,
        account: String? = ""
    ) {
        // Reported before the handler check, so a start is logged even when no page opens.
        PorteReportUtils.reportFindPasswordStart()
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return
        with(PorteInfo) {
            // The part before # goes to the server and the part after is the page route; %3A is a
            // colon, so both back types read resultCallback:find, matching the bridge name and
            // type checked below.
            var url = "$webPlatBaseUrl" +
                    "?client_type=$clientType&game_biz=$gameBiz&app_id=$appId&app_version=$appVersion" +
                    "&layout=2&succ_back_type=resultCallback%3Afind&fail_back_type=resultCallback%3Afind#/account/find"
            // The default account is empty, so nothing is added unless a non-empty account is
            // passed.
            if (!account.isNullOrEmpty()) {
                // Goes after the # part, so the page route reads it, not the server; Uri.encode
                // escapes characters such as @ and +.
                url += "?&account=${Uri.encode(account)}"
            }

            // Success path used when the page client itself reports a found password.
            val client = object : ForgetPwdWebClient() {
                override fun onSuccess(username: String?, password: String?) {
                    //找回密码成功处理
                    PorteReportUtils.reportFindPasswordSucceed()
                    // Bridges are dropped before the callback and the close, so the page can't
                    // call them again.
                    unRegisterJSBridge()
                    // A null username reaches the caller as an empty string.
                    callback?.onSuccess(if (username != null) {
                        username
                    } else { "" })
                    // Asks every registered close listener to shut its page.
                    webCallClose()
                }
            }

            // Success path used when the page calls the resultCallback bridge.
            val notifyCallback = object : IWebNotifyCallback {
                override fun onNotify(data: WebNotifyData) {
                    //处理找回密码消息
                    if (data.type == "find") {
                        unRegisterJSBridge()
                        // A non-zero code still unregisters and closes, but skips the report and
                        // callback.
                        if (data.code == 0) {
                            var account = ""
                            try {
                                // For {"data":{"account":"a"}} this gives "a"; missing fields give
                                // empty, and unparseable text throws, is logged, and leaves the
                                // callback with an empty account.
                                account = data.responseData?.let { JSONObject(it) }
                                    ?.optJSONObject("data")
                                    ?.optString("account") ?: ""
                            } catch (e: Exception) {
                                PorteH5logUtils.alarm("login", "find_pwd",
                                    -1,
                                    e.message.orEmpty()
                                )
                            }
                            PorteReportUtils.reportFindPasswordSucceed()
                            callback?.onSuccess(account)
                        }
                        webCallClose()
                    }

                }
            }

            // Registered before the page opens so the page's first result call finds it.
            JsFactory.register("resultCallback", WebNotifyBridge(notifyCallback))

            webHandler.invoke(context, url, false, object : DefaultWebEventListener() {
                override fun getWebViewClient(): PorteBaseWebClient {
                    return client
                }

                // Closing by the button counts as a failed find and tells the caller through
                // onClosed.
                override fun onCloseButtonClick() {
                    super.onCloseButtonClick()
                    callback?.onClosed()
                    PorteReportUtils.reportFindPasswordFailed()
                }
            })
        }
    }

    /**
     * Opens the account appeal page and saves any mobile number the page sends back.
     */
    fun openAccountAppealWeb(context: Context) {
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return

        // 回调处理
        val handlerCallback = object : IEventCallback {
            override fun onEvent(data: WebEventData) {
                // Only appeal events act; a non-empty mobile updates the current account, if there
                // is one, and saves it.
                if (data.type == "appeal") {
                    try {
                        val mobile = data.responseData?.let { JSONObject(it) }?.optString("mobile")
                        if (!mobile.isNullOrEmpty()) {
                            PorteAccountManager.getCurrentAccount()?.let {
                                it.mobile = mobile
                                PorteAccountManager.saveAccount(it)
                            }
                        }
                    } catch (e: Exception) {
                        // Parse failures are printed and reported, never passed to the page.
                        e.printStackTrace()
                        PorteH5logUtils.report(
                            "AccountAppeal",
                            "openAccountAppealWeb",
                            mapOf("error" to e.message)
                        )
                    }
                }
            }
        }

        // With a logged-in account, use_cookie_account=1 is added with ?, so accountAppealUrl is
        // expected to carry no query yet.
        val url = PorteInfo.accountAppealUrl.let {
            if (PorteAccountManager.getCurrentAccount() != null) {
                "$it?use_cookie_account=1"
            } else {
                it
            }
        }
        webHandler.invoke(context, url, false, object : DefaultWebEventListener() {

            // The bridge is looked up when the page is created; a missing or differently typed
            // entry gives null, and no listener is set.
            override fun onCreate(context: Context, callback: IWebJSCallback?) {
                super.onCreate(context, callback)
                val eventCallback =
                    JsFactory.get("eventCallback") as? EventCallbackBridge
                eventCallback?.setOnEventListener(handlerCallback)
            }
        })
    }

    /**
     * Opens a page with the default listener and no result handling; does nothing without a web
     * handler.
     */
    fun openAgreementWeb(context: Context, url: String) {
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return
        webHandler.invoke(
            context, url, false,
            DefaultWebEventListener()
        )
    }

    fun openHelpCenterWeb(context: Context, callback: IOpenHelpCenterCallback?) {
        val webHandler = PorteCustomUIHelper.getWebHandler() ?: return
        with(PorteInfo) {
            // Same URL shape as the find-password page, but the route is /account/help and the
            // back type is resultCallback:hc.
            val url = "$webPlatBaseUrl" +
                    "?client_type=$clientType&game_biz=$gameBiz&app_id=$appId&app_version=$appVersion" +
                    "&layout=2&succ_back_type=resultCallback%3Ahc&fail_back_type=resultCallback%3Ahc#/account/help"

            // Unlike the find flow, neither success path sends reports.
            val client = object : ForgetPwdWebClient() {
                override fun onSuccess(username: String?, password: String?) {
                    unRegisterJSBridge()
                    callback?.onFindPasswordSuccess(if (username != null) {
                        username
                    } else { "" })
                    webCallClose()
                }
            }

            val notifyCallback = object : IWebNotifyCallback {
                override fun onNotify(data: WebNotifyData) {
                    // Only hc results act; other types leave the page open.
                    if (data.type == "hc") {
                        unRegisterJSBridge()
                        if (data.code == 0) {
                            var account = ""
                            try {
                                account = data.responseData?.let { JSONObject(it) }
                                    ?.optJSONObject("data")
                                    ?.optString("account") ?: ""
                            } catch (e: Exception) {
                                PorteH5logUtils.alarm("login", "help_center_find_pwd",
                                    -1,
                                    e.message.orEmpty()
                                )
                            }
                            callback?.onFindPasswordSuccess(account)
                        }
                        webCallClose()
                    }

                }
            }

            // Uses the same bridge name as the find-password flow, so both flows share one
            // JsFactory entry.
            JsFactory.register("resultCallback", WebNotifyBridge(notifyCallback))

            // No close-button override, so closing this page by the button doesn't notify the
            // callback.
            webHandler.invoke(context, url, false, object : DefaultWebEventListener() {
                override fun getWebViewClient(): PorteBaseWebClient {
                    return client
                }

            })
        }
    }

    /**
     * Walks from last to first, so the newest listener closes first and a listener removing itself
     * doesn't shift indexes still to visit; any exception ends the walk, so later listeners are
     * skipped, and it is reported as a warning.
     */
    internal fun webCallClose(interrupt: Boolean = false) {
        try {
            (closeCallbackList.size - 1 downTo 0).forEach {
                closeCallbackList[it]?.onClose(interrupt)
            }
        }catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    /**
     * Writes each cookie for url with fixed Path and Domain attributes, whatever url is.
     */
    internal fun syncCookies(url: String, cookieList: List<String>, hasExpiredTime: Boolean = true) {

        // save cookie
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        // With expiry each cookie lasts 31536000 seconds, one year, and survives restarts.
        if (hasExpiredTime) {
            cookieList.forEach {
                cookieManager.setCookie(url, "$it; " + "Path=/; Domain=account.example; " + "Max-Age=31536000")
            }
        } else {
            // Without expiry, existing session cookies are cleared first and the new ones become
            // session cookies.
            cookieManager.removeSessionCookies(null)
            cookieList.forEach {
                cookieManager.setCookie(url, "$it; " + "Path=/; Domain=account.example")
            }
        }
        // Writes the cookies to storage now instead of waiting for the WebView to do so.
        cookieManager.flush()
    }

    /**
     * Resets the back-confirm method, then registers the bridges under the names pages call;
     * JsFactory is shared, so this affects every open page.
     */
    internal fun registerJSBridge(context: Context) {
        PorteJsBridge.backConfirmMethod = ""
        JsFactory.run {
            register("getCookieInfo", GetCookieInfoBridge())
            register("toWebview", ToWebviewBridge(context))
            register("getActionTicket", GetActionTicketBridge())
            register("showToast", ShowToastBridge())
            register("closeWeb", CloseAllBridge())
            register("close", CloseBridge())
            register("startRealPersonValidationByToken", RealPersonBridge(context))
            register("verifyCallback", VerifyCallbackBridge())
            register("backConfirm", BackConfirmBridge())
            register("getDeviceFp", GetDeviceFpBridge())
            register("getRealnameInfo", GetRealnameInfoBridge())
            register("getRealPersonMetaInfo", GetRealPersonMetaInfoBridge(context))
            register("canIUse", CheckMethodSupportBridge())
            register("eventCallback", EventCallbackBridge())
            // requestPermission needs an activity, so it's registered only when one is found from
            // the context.
            val activity = PorteTools.findActivity(context)
            if (null != activity) {
                register("requestPermission", RequestPermissionBridge(activity))
            }
        }
    }

    /**
     * Also removes resultCallback, which the open methods register, and requestPermission, which
     * may never have been added.
     */
    internal fun unRegisterJSBridge() {
        PorteJsBridge.backConfirmMethod = ""
        JsFactory.run {
            remove("getCookieInfo")
            remove("toWebview")
            remove("getActionTicket")
            remove("showToast")
            remove("closeWeb")
            remove("close")
            remove("startRealPersonValidationByToken")
            remove("verifyCallback")
            remove("resultCallback")
            remove("backConfirm")
            remove("getDeviceFp")
            remove("getRealnameInfo")
            remove("requestPermission")
            remove("getRealPersonMetaInfo")
            remove("canIUse")
            remove("eventCallback")
        }
    }

    /**
     * A failed add is reported as a warning instead of being thrown.
     */
    internal fun registerJSCloseCallback(callback: IWebJSCallback) {
        try {
            closeCallbackList.add(callback)
        }catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }

    /**
     * A failed remove is reported as a warning instead of being thrown.
     */
    internal fun unRegisterJSCloseCallback(callback: IWebJSCallback) {
        try {
            closeCallbackList.remove(callback)
        }catch (e: Exception) {
            PorteLogUtils.reportWarning(e.stackTraceToString())
        }
    }
}
