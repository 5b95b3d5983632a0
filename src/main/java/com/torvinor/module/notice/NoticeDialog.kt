/*
 * Shows a web announcement page inside a dialog that stays invisible until the page has loaded and
 * then fades in. The constructor puts login data into an encrypted cookie, loads the URL, and
 * registers the JavaScript handlers. Page and progress callbacks set two flags that together
 * decide when startAni may reveal the view. A three-step main-thread timer shows a spinner, keeps
 * waiting, and finally gives up. Red-point changes and report URLs that arrive while the dialog is
 * hidden are stored and replayed by reshow. Detaching from the window unregisters everything that
 * the constructor set up.
 */
package com.torvinor.module.notice

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.InputDevice
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.torvinor.framework.TorviNor
import com.torvinor.framework.base.SDKConfig
import com.torvinor.framework.utils.ComboLog
import com.torvinor.framework.view.ProgressViewUtils
import com.torvinor.module.notice.constants.NoticeConst
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.notice.js.AnnounceImportantRedPointBridge
import com.torvinor.module.notice.js.AnnounceRedPointBridge
import com.torvinor.module.notice.js.AnnounceReqBridge
import com.torvinor.module.notice.js.CloseBridge
import com.torvinor.module.notice.js.ConsumeRedPointBridge
import com.torvinor.module.notice.js.PushAnnListBridge
import com.torvinor.module.notice.utils.NetUtils
import com.torvinor.module.notice.utils.NoticeUtils
import com.torvinor.module.notice.view.ExWebView
import com.torvinor.support.basewebview.WebViewChromeClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.joypad.JoyPadConfig
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.support.basewebview.js.JsFactory
import com.torvinor.support.basewebview.js.notifyevent.JoyPadNotifyEvent
import com.torvinor.support.basewebview.js.notifyevent.WebViewWillAppearEvent
import com.torvinor.support.basewebview.track.FPSTimer
import com.torvinor.support.basewebview.track.WebViewTracker
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.RSAUtils
import com.landaRen.support.view.WebViewManager
import com.landaren.combo.MHYCombo
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.config.ConfigCenter
import com.landaren.combo.framework.ComboInternal
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INoticeModule
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import com.landaren.platform.utilities.LogRetentionHelper

import java.util.HashMap

import org.json.JSONObject

/**
 * isShow is false when the dialog is built to load in the background; startAni does nothing until
 * reshow sets it to true. invokeCallback receives FAILED on load errors or a timeout, and SUCCESS
 * when the page asks to close.
 */
class NoticeDialog(
    activity: Activity,
    private val url: String,
    private var isShow: Boolean = true,
    private val announcementParams: Map<String, String>?,
    private val eventHandler: INoticeModule.IAnnouncementHandler?,
    invokeCallback: IInvokeCallback?
) :
    BaseDialog(activity) {

    companion object {

        const val CLOSE = "close"
        const val ANNOUNCE_REQUEST = "announceRequest"
        const val ANNOUNCE_RED_POINT = "announceRedPoint"
        const val ANNOUNCE_IMPORTANT_RED_POINT = "announceImportantRedPoint"
        const val PUSH_ANN_LIST = "pushAnnList"
        const val CONSUME_RED_POINT = "consumeRedPoint"

        /**
         * Delay of the second timer step (spinner visible, page still loading).
         */
        const val WAIT_TIME = 1 * 1000L

        /**
         * Delay of the third timer step, after which loading is abandoned. Counting LOADING_TIME,
         * a page gets 500 + 1000 + 15000 = 16500 ms before the dialog gives up.
         */
        const val LONGEST_TIME = 15 * 1000L

        /**
         * Delay from a page start until the loading spinner appears; a page that is revealed
         * sooner never shows the spinner.
         */
        const val LOADING_TIME = 500L

        const val ANI_TIME = 300L

        /**
         * RSA public key that the constructor passes to RSAUtils.encryptByPublicKey to encrypt the
         * cookie payload.
         */
        const val PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArzCajZY2W4+t+96j9JM6\n" + "os6RtMTappWyuE3Wc3OWE2mmsZA/fiKL2WGPAv+qhb25fzjQNGoxpziTF19KQp8u\n" + "clL1/PhW/ofGdg2x81z/vxppvlMrrHweouY+wCOwl43LCCYDuf+4T1y2Q50oNf15\n" + "BCTxbDQXh4xeH3uDwju8iAk6SLNZ4WPbCqx1FZfI+VZgLq6XB2HXa+M0ANBPTpMA\n" + "UMxE+i8HjI/4l4L/GK5l+Fqq3oNx1ZxgwvEg3D77PMsCd1XmtX7C8U7vTPOGWDkq\n" + "7XAmtDVRQp5RGw9EVvX5wGCf4DSrLhWZqQYrG85UvxSHUn+XnGeEljOfO150LLsT\n" + "ewIDAQAB"

        /**
         * Values of step: STEP_ONE waits for the spinner delay, STEP_TWO shows the spinner and
         * waits one second, STEP_THREE is the final wait before a timeout.
         */
        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3

    }

    /**
     * Wrapper view whose inner webView does the page loading; it starts INVISIBLE and is revealed
     * only by startAni.
     */
    lateinit var webView: ExWebView

    /**
     * Set when the page clears the red point while the dialog is hidden, so reshow can send the
     * notification later.
     */
    var isDisMissRedPoint = false

    var isImportantRedPointDismissed = false

    /**
     * Set by main-frame or bundle load failures; reshow refuses to show and onPageFinished skips
     * the reveal while it is true. A new page start clears it.
     */
    private var isError = false

    /**
     * Main-thread handler that runs the timer callback; every code path calls removeCallbacks
     * before posting, so only one step is queued at a time.
     */
    val mMainHandler = Handler(Looper.getMainLooper())

    /**
     * Written from the chrome client's progress callback and read by the web client and the timer,
     * hence volatile.
     */
    @Volatile
    var isProgressFinish = false

    @Volatile
    private var isPageFinsh = false

    var isAniShow = false
        get() {
            return field
        }
        set(value) {
            field = value
        }

    /**
     * The function reference is stored once, so the same instance can be passed to both subscribe
     * and unsubscribe.
     */
    private val mOnJoyPadConfigChange: (() -> Unit) = ::notifyWebJoyPadConfig

    /**
     * Report URLs that the page requests while the dialog is not showing; reshow sends them with
     * extra headers and then clears the list.
     */
    val cacheReportUrlFromH5 = mutableListOf<String>()

    /**
     * Last known focus state; onWindowFocusChanged uses it to detect when focus comes back after
     * being lost.
     */
    private var lastFocus = true

    /**
     * Handles the important red point in the same way that redPointChange handles the normal one,
     * and reports the same state to the H5 log under its own keys.
     */
    fun importantRedPointStateChange(state: String?) {
        // A "false" state is sent on only while the dialog is visible; otherwise it is recorded
        // for reshow. Any other value, null included, is sent on at once as "true".
        if ("false" == state) {
            if (isShowing) {
                InvokeNotify.notify("notice_important_red_point", "false")
            } else {
                isImportantRedPointDismissed = true
            }
        } else {
            InvokeNotify.notify("notice_important_red_point", "true")
        }
        // The report includes the dismissed flag after the update above, so a hidden dialog that
        // receives "false" logs true.
        val params = HashMap<String, String?>()
        params["notice_dialog_url"] = url
        params["dialog_is_showing"] = isShowing.toString()
        params["dialog_is_dismiss_important_red_point"] = isImportantRedPointDismissed.toString()
        params["dialog_important_red_point_change_state"] = state
        NoticeH5Log.h5Report("notice_important_red_point_change", params)
    }

    /**
     * Called from the announcement_red_point URL scheme and, judging by its constructor argument,
     * from AnnounceRedPointBridge.
     */
    fun redPointChange(state: String?) {
        if ("false" == state) {
            if (isShowing) {
                InvokeNotify.notify("notice_red_point", "false")
            } else {
                isDisMissRedPoint = true
            }
        } else {
            InvokeNotify.notify("notice_red_point", "true")
        }
        val params = HashMap<String, String?>()
        params["notice_dialog_url"] = url
        params["dialog_is_showing"] = isShowing.toString()
        params["dialog_is_dismiss_red_point"] = isDisMissRedPoint.toString()
        params["dialog_red_point_change_state"] = state
        NoticeH5Log.h5Report("notice_red_point_change", params)
    }

    /**
     * Brings back a dialog that was built hidden, or was dismissed, without reloading the page.
     */
    fun reshow() {
        // A dialog whose load failed is never shown again; the caller must create a new one.
        if (isError) {
            ComboLog.d("load cache login url failed")
            return
        }
        isShow = true
        // Replays red-point dismissals that were deferred while the dialog was hidden. The flags
        // stay set, so every later reshow sends them again.
        if (isDisMissRedPoint) {
            InvokeNotify.notify("notice_red_point", "false")
        }
        if (isImportantRedPointDismissed) {
            InvokeNotify.notify("notice_important_red_point", "false")
        }
        // Cached reports are sent only now, with the common headers and each announcement
        // parameter added as "x-rpc-<key>". For example, the entry lang=en becomes the header
        // x-rpc-lang: en.
        if (cacheReportUrlFromH5.isNotEmpty()) {
            cacheReportUrlFromH5.forEach { reportUrl ->
                NetClient.Builder().build().url(reportUrl).withRequestConfig {
                    ComboNetClient.fullCommonHeader(it)
                    announcementParams?.let { params ->
                        for (entry in params.entries) {
                            it.header("x-rpc-" + entry.key, entry.value)
                        }
                    }
                    it
                }.enqueue(CommonCallback.EMPTY)
            }
            cacheReportUrlFromH5.clear()
        }
        show()
        // If the page finished loading while hidden, nothing revealed it, because startAni
        // returned early while isShow was false. It is revealed here instead.
        if (isPageFinsh && isProgressFinish) {
            startAni()
        }
    }

    /**
     * Current step of the loading timer. Both the main thread and the WebView callbacks read it.
     */
    @Volatile
    private var step = 0

    /**
     * Page type passed to WebViewTracker and FPSTimer along with launchWebViewID.
     */
    @JvmField
    var webViewTrackType = 1

    /**
     * Called by the progress callback once loading counts as done. While step is STEP_TWO the
     * spinner is up, and the pending timer run does the reveal instead, so the spinner stays for
     * its full second.
     */
    private fun progressFinish() {
        isProgressFinish = true
        // The reveal needs both flags; whichever of progressFinish or onPageFinished comes second
        // triggers it.
        if (step != STEP_TWO && isPageFinsh) {
            mMainHandler.removeCallbacks(callback)
            startAni()
        }
    }

    /**
     * One ID per dialog, which ties together the tracker events and the FPS timer for this
     * WebView.
     */
    val launchWebViewID = WebViewTracker.generateWebViewId()

    /**
     * Declared above the init block because Kotlin initializes properties in declaration order and
     * init passes this client to ExWebView.
     */
    private val webClient = object : BaseWebClient() {

        // Remembers the last started URL so that a repeated onPageStarted for the same URL does
        // not reset the loading state or restart the timer.
        private var currentUrl: String? = null
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            ComboLog.d("onPageFinished:$url")
            val param = HashMap<String, String?>()
            param["url"] = url
            WebviewH5Log.h5Report(
                "webview_client_callback_page_finished",
                WebviewType.WEBVIEW_TYPE_NOTICE.webviewType,
                param,
                WebviewType.WEBVIEW_TYPE_NOTICE
            )
            // A failed load must stay hidden; isPageFinsh stays false, so the progress path cannot
            // reveal it either.
            if (isError) {
                return
            }
            isPageFinsh = true
            // Same rule as progressFinish: reveal now unless the spinner step is running, in which
            // case the timer reveals it.
            if (step != STEP_TWO && isProgressFinish) {
                mMainHandler.removeCallbacks(callback)
                startAni()
            }

            notifyWebJoyPadConfig()

            // The appear event is sent here only when loading is complete; the event's own guard
            // also requires the dialog to be showing, so show() covers the other order.
            if (view?.progress == 100) {
                notifyWebviewWillAppear()
            }

            WebViewTracker.performance(view, launchWebViewID, webViewTrackType)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            ComboLog.d("onPageStarted:$url")
            val param = HashMap<String, String?>()
            param["url"] = url
            WebviewH5Log.h5Report(
                "webview_client_callback_page_started",
                WebviewType.WEBVIEW_TYPE_NOTICE.webviewType,
                param,
                WebviewType.WEBVIEW_TYPE_NOTICE
            )
            // Repeated starts for the same URL are logged and reported but do not restart the
            // state machine.
            if (url == currentUrl) {
                return
            }
            ComboLog.d("onPageStarted1:$url")
            currentUrl = url
            // A new URL resets all load state and restarts the timer at STEP_ONE, so a navigation
            // inside the page goes through the same spinner and timeout sequence.
            isError = false
            isProgressFinish = false
            isPageFinsh = false
            step = STEP_ONE
            super.onPageStarted(view, url, favicon)
            mMainHandler.removeCallbacks(callback)
            // The first timer step runs 500 ms after the page starts; if the page is revealed
            // sooner, startAni removes the timer and no spinner appears.
            mMainHandler.postDelayed(callback, LOADING_TIME)
        }

        //对网络请求错误的处理
        override fun onReceivedError(
            view: WebView?, request: WebResourceRequest?, error: WebResourceError?
        ) {
            super.onReceivedError(view, request, error)
            val failedUrl: String? = request?.url?.toString()
            val networkAvailable = NetUtils.isNetworkAvailable(view?.context)
            ComboLog.w("onReceivedError:" + request?.url + "," + request?.isForMainFrame + "," + networkAvailable)
            val params = HashMap<String, String?>()
            params["error_url"] = request?.url?.toString()
            params["network_ava"] = networkAvailable.toString()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                params["error_code"] = error?.errorCode.toString()
                params["error_description"] = error?.description?.toString()
            }
            WebviewH5Log.h5Report(
                "webview_client_callback_received_error",
                WebviewType.WEBVIEW_TYPE_NOTICE.webviewType,
                params,
                WebviewType.WEBVIEW_TYPE_NOTICE
            )
            // Fail on lost network, main frame errors or missing bundle/vendor scripts and styles
            if (!networkAvailable ||
                (request != null && request.isForMainFrame) ||
                ((failedUrl != null && failedUrl.endsWith("css")) || (failedUrl != null && failedUrl.endsWith(
                    "js"
                )))
                && (failedUrl.contains("bundle_") || failedUrl.contains("vendors_"))
            ) {
                // Because && binds tighter than ||, a failure counts if the network is down, if
                // the main frame failed, or if a css or js URL containing bundle_ or vendors_
                // failed. A failed image does not count. The caller is told FAILED even when the
                // dialog is hidden; only a visible dialog shows the toast and is dismissed.
                isError = true
                invokeCallback?.callback(NoticeConst.CallbackRetCode.FAILED, "network error")
                if (isShowing) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                    mMainHandler.removeCallbacks(callback)
                    dismiss()
                }
            }
        }

        override fun onReceivedHttpError(
            view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
        ) {
            val failedUrl: String? = request?.url?.toString()
            val networkAvailable = NetUtils.isNetworkAvailable(view?.context)
            ComboLog.d("onReceivedHttpError:$request,$errorResponse")
            val params = HashMap<String, String?>()
            params["error_url"] = request?.url?.toString()
            params["network_ava"] = networkAvailable.toString()
            params["error_code"] = errorResponse?.statusCode.toString()
            WebviewH5Log.h5Report(
                "webview_client_callback_received_http_error",
                WebviewType.WEBVIEW_TYPE_NOTICE.webviewType,
                params,
                WebviewType.WEBVIEW_TYPE_NOTICE
            )
            // Same failure rule and reaction as onReceivedError, applied to HTTP error responses.
            // For example, a 404 on a script whose URL contains bundle_ marks the load as failed.
            if (!networkAvailable ||
                (request != null && request.isForMainFrame) ||
                ((failedUrl != null && failedUrl.endsWith("css")) || (failedUrl != null && failedUrl.endsWith(
                    "js"
                )))
                && (failedUrl.contains("bundle_") || failedUrl.contains("vendors_"))
            ) {
                isError = true
                invokeCallback?.callback(NoticeConst.CallbackRetCode.FAILED, "network error")
                if (isShowing) {
                    NoticeUtils.showToast("combo_notice_auth_key_failed")
                    mMainHandler.removeCallbacks(callback)
                    dismiss()
                }
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            ComboLog.d("shouldOverrideUrlLoading url :$url")
            val params = HashMap<String, String?>()
            params["url"] = url
            WebviewH5Log.h5Report(
                "webview_client_callback_should_override_url_loading",
                WebviewType.WEBVIEW_TYPE_NOTICE.webviewType,
                params,
                WebviewType.WEBVIEW_TYPE_NOTICE
            )
            // Only URLs with the URL_KEY prefix are treated as commands; each one is passed to
            // eventHandler before its authority is checked.
            if (!url.isNullOrEmpty() && url.startsWith(URL_KEY)) {
                eventHandler?.onEvent(url)
                val uri = Uri.parse(url)
                when (uri.authority) {
                    "close" -> {
                        invokeCallback?.callback(NoticeConst.CallbackRetCode.SUCCESS, "user close notice")
                        dismiss()
                        NoticeHandler.instance.checkRedPointText()
                        return true
                    }
                    "announce_req" -> {
                        // A visible dialog sends the report at once with a default request; a
                        // hidden one caches it so that reshow sends it with the announcement
                        // headers.
                        val reportUrl = uri.getQueryParameter("url")
                        // A null or empty url parameter is neither sent nor cached.
                        if (isShowing && reportUrl != null) {
                            NetClient.Builder().build().url(reportUrl).enqueue(CommonCallback.EMPTY)
                        } else {
                            if (!reportUrl.isNullOrEmpty()) {
                                cacheReportUrlFromH5.add(reportUrl)
                            }
                        }
                        return true
                    }
                    "announcement_red_point" -> {
                        // Unlike close and announce_req, this case and remove_close and load_url
                        // fall through to the default handling below.
                        redPointChange(uri.getQueryParameter("state"))
                    }
                    "remove_close", "load_url" -> {
                    }
                }
            }
            // URLs without the prefix, and command cases that do not return, are left to the base
            // client.
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    var fpsTimer: FPSTimer? = null

    var noticeJsBridge: JsBridge? = null

    /**
     * Runs once per dialog and loads the page immediately, whether or not the dialog will be
     * shown.
     */
    init {
        prepareWindow()
        // Login fields fall back to empty strings, so a user who is not logged in still gets a
        // cookie with the same shape.
        val data = JSONObject()
        data.put("app_id", ConfigCenter.currentConfig().appId)
        data.put("channel_id", SDKInfo.channelId)
        val loginData = MHYCombo.accountModule()?.getLoginData()
        data.put("open_id", loginData?.openId ?: "")
        data.put("combo_token", loginData?.token ?: "")
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)

        WebViewTracker.beforeWebViewClick(launchWebViewID, webViewTrackType)

        // The application context is used for the WebView, and webClient is passed in here, so
        // page callbacks can fire as soon as loading starts.
        webView = ExWebView(activity.applicationContext, 2, "", webClient)
        WebViewTracker.webViewCreated(launchWebViewID, webViewTrackType)
        fpsTimer = FPSTimer(webView.webView, launchWebViewID, webViewTrackType)

        webView.setBackgroundColor(Color.TRANSPARENT)
        // The view stays invisible, yet takes up the full window, until startAni reveals it.
        webView.visibility = View.INVISIBLE
        webView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        setContentView(webView)

        // The JSON payload is encrypted with PUBLIC_KEY and sent as the announcement_combo_info
        // cookie.
        val infoText = RSAUtils.encryptByPublicKey(data.toString(), PUBLIC_KEY)
        // Remote debugging of WebView contents is turned on only for debuggable app builds.
        if ((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // The cookie domain depends on the configured area: "os" gets the overseas domain plus
        // extra retention and region cookies, and any other value gets the cn domain.
        if (ConfigCenter.currentConfig().area == "os") {
            syncCookie(
                ".notice-os.example", "announcement_combo_info=$infoText"
            )
            LogRetentionHelper.setLrsagCookie(url)
            ComboInternal.passportPlatformOSInternal()?.setBoxAndRegionCookie(url)
        } else {
            syncCookie(
                ".notice-cn.example", "announcement_combo_info=$infoText"
            )
        }
        ComboLog.d("load url $url")
        // Loading starts only after the cookies are written and flushed, so the first request
        // already carries them.
        webView.webView.loadUrl(url)

        val webViewChromeClient = WebViewChromeClient(SDKConfig.instance.activity, webView.webView, WebviewType.WEBVIEW_TYPE_NOTICE,WebviewType.WEBVIEW_TYPE_NOTICE.webviewType)
        // Progress of 70 or more counts as done once onPageFinished has fired; before that, the
        // page must reach 100. For example, progress at 80 before page finish does nothing, and
        // the same progress after page finish reveals the page.
        webViewChromeClient.setProgressCallback { _, newProgress ->
            ComboLog.d("onProgressChanged:$newProgress")
            if (newProgress >= 70 && isPageFinsh) {
                progressFinish()
            } else if (newProgress >= 100 && !isProgressFinish) {
                progressFinish()
            }
        }
        // Full-screen video is attached to the dialog's decor view rather than to the activity.
        webViewChromeClient.setVideoShowParentView(window?.decorView as ViewGroup)
        webView.webView.webChromeClient = webViewChromeClient

        webView.setAction(object : ExWebView.Action {
            override fun onBack() {
                onBackPressed()
            }

            override fun onClose() {
                dismiss()
            }
        })

        // Handlers are registered by name for JavaScript calls; onDetachedFromWindow removes the
        // same six names.
        JsFactory.register(ANNOUNCE_REQUEST, AnnounceReqBridge(this, announcementParams))
        JsFactory.register(ANNOUNCE_RED_POINT, AnnounceRedPointBridge(this))
        JsFactory.register(ANNOUNCE_IMPORTANT_RED_POINT, AnnounceImportantRedPointBridge(this))
        JsFactory.register(CLOSE, CloseBridge(this))
        JsFactory.register(PUSH_ANN_LIST, PushAnnListBridge())
        JsFactory.register(CONSUME_RED_POINT, ConsumeRedPointBridge())
        // Exposed to page scripts under a fixed interface name; the same bridge later delivers
        // joypad and appear events.
        val jsBridge = JsBridge(webView.webView, WebviewType.WEBVIEW_TYPE_NOTICE,WebviewType.WEBVIEW_TYPE_NOTICE.webviewType)
        noticeJsBridge = jsBridge
        webView.webView.addJavascriptInterface(
            jsBridge, "MiHoYoSDKInvoke"
        )

        this.setCanceledOnTouchOutside(false)
        this.hideSystemUI()

        // Unsubscribed in onStop. The subscription is made once here, not on each show.
        JoyPadConfig.subscribeWebviewOnConfigChange(mOnJoyPadConfigChange)

        // Sets the first timer step, although nothing is posted until onPageStarted runs.
        step = STEP_ONE
    }

    /**
     * Does nothing if the window has no decor view or if the activity is finishing or destroyed,
     * so a late reshow cannot crash on a dead activity.
     */
    override fun show() {
        val currentWindow = window
        // The window is made unfocusable while it is added so that hideSystemUI applies before the
        // dialog takes focus; otherwise adding a focusable window brings the system bars back.
        if (currentWindow?.decorView != null && !activity.isDestroyed && !activity.isFinishing) {
            // Show without taking focus, then make the window focusable again
            currentWindow.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
            super.show()
            hideSystemUI()
            currentWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
            fpsTimer?.startTimer()
            notifyWebJoyPadConfig()
            notifyWebviewWillAppear()
            ComboInternal.waterMarkModuleInternal()?.coverWaterMark(currentWindow)
        }
    }

    /**
     * Reveals the web view once. It returns early when the dialog is meant to stay hidden, when
     * the view is already visible, or when an animation has already been started.
     */
    fun startAni() {
        ComboLog.d("startAni")
        // Checked before the timer is removed, so a hidden dialog keeps its timeout running.
        if (!isShow) {
            return
        }

        // Visibility is set only when the animation starts, so during the 300 ms animation
        // isAniShow is what blocks a second start.
        if (webView.visibility == View.VISIBLE) {
            return
        }

        mMainHandler.removeCallbacks(callback)
        ProgressViewUtils.hide(window)
        if (isAniShow) {
            return
        }
        // A module-wide switch skips the animation and shows the view at once.
        if (NoticeModule.announcementShowWithoutAnimator) {
            webView.visibility = View.VISIBLE
        } else {
            // Fades alpha from 0 to 1 and scales from 0.9 to 1 together over ANI_TIME.
            val alphaAni = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f)
            val scaleX = ObjectAnimator.ofFloat(webView, "scaleX", .9f, 1f)
            val scaleY = ObjectAnimator.ofFloat(webView, "scaleY", .9f, 1f)
            AnimatorSet().let { set ->
                set.duration = ANI_TIME
                set.playTogether(alphaAni, scaleX, scaleY)
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        super.onAnimationStart(animation)
                        webView.visibility = View.VISIBLE
                    }
                })
                set.start()
            }
        }
        // Never reset, so a dialog reveals its page only once; later navigations still run the
        // timer, but startAni returns early because the view is already visible.
        isAniShow = true
    }

    /**
     * One timer step per run; each step either reposts itself with the next delay or ends the
     * sequence.
     */
    private val callback = Runnable {
        // Half a second after the page started it is still hidden, so the spinner is shown and the
        // page gets one more second.
        if (step == STEP_ONE) {
            ProgressViewUtils.show(window)
            step = STEP_TWO
            setCallback(WAIT_TIME)
        } else if (step == STEP_TWO) {
            if (!isPageFinsh || !isProgressFinish) {
                step = STEP_THREE
                setCallback(LONGEST_TIME)
            } else {
                startAni()
            }
        } else if (step == STEP_THREE) {
            if (isShow) {
                NoticeUtils.showToast("combo_notice_auth_key_failed")
            }
            val params = HashMap<String, String?>()
            params["notice_dialog_url"] = url
            params["dialog_is_show"] = isShow.toString()
            NoticeH5Log.h5Report("notice_webview_load_over_time", params)

            invokeCallback?.callback(NoticeConst.CallbackRetCode.FAILED, "open notice failed")
            ProgressViewUtils.hide(window)
            dismiss()
        }
    }

    /**
     * Posts without removing first; the callers rely on the run that called them having already
     * left the queue.
     */
    private fun setCallback(time: Long) {
        mMainHandler.postDelayed(callback, time)
    }


    /**
     * Writes each cookie for the given domain and flushes so that they are stored before the page
     * request.
     */
    private fun syncCookie(url: String, vararg cookieList: String) {
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        cookieList.forEach { cookie: String ->
            manager.setCookie(url, cookie)
        }
        // flush forces the cookie store to disk instead of waiting for the periodic sync.
        manager.flush()
    }

    /**
     * Listeners are notified before the window goes away, and the FPS timer is stopped on every
     * dismissal.
     */
    override fun dismiss() {
        InvokeNotify.notify("before_hide_notice", "")
        super.dismiss()
        fpsTimer?.closeTimer()
    }

    /**
     * Back goes through the page history first and falls back to the normal dialog behaviour only
     * when there is nothing to go back to.
     */
    override fun onBackPressed() {
        if (webView.webView.canGoBack()) {
            webView.hideCover()
            webView.webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Final cleanup when the window is removed: stops the timer, clears the spinner, unregisters
     * handlers, releases the WebView, and tells close listeners.
     */
    override fun onDetachedFromWindow() {
        ProgressViewUtils.hide(window)
        super.onDetachedFromWindow()
        mMainHandler.removeCallbacks(callback)
        // Removes this dialog from NoticeHandler's dialog cache.
        if (NoticeHandler.instance.dialogCache.keys.contains(this)) {
            NoticeHandler.instance.dialogCache.remove(this)
        }

        // Handlers are removed by name only, so a handler that another dialog registered under the
        // same name is removed as well.
        JsFactory.remove(ANNOUNCE_REQUEST)
        JsFactory.remove(ANNOUNCE_RED_POINT)
        JsFactory.remove(ANNOUNCE_IMPORTANT_RED_POINT)
        JsFactory.remove(CLOSE)
        JsFactory.remove(PUSH_ANN_LIST)
        JsFactory.remove(CONSUME_RED_POINT)

        ProgressViewUtils.clearWinProgressBar()

        InvokeNotify.notify(
            "uniwebview", "uniwebview://close"
        )
        WebViewManager.getInstance().onDestroy(webView.webView)
        // Each registered announcement listener gets onClose.
        NoticeModule.onAnnouncementEvents.forEach {
            it.onClose()
        }
    }

    /**
     * The infix `and` binds tighter than ==, so this is a mask test on the source bits.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Key-up events from gamepads are consumed here
        if (event.source and InputDevice.SOURCE_GAMEPAD == InputDevice.SOURCE_GAMEPAD) {
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * The watermark added in show is removed on every stop, and joypad updates end here.
     */
    override fun onStop() {
        super.onStop()
        window?.let {
            ComboInternal.waterMarkModuleInternal()?.removeWaterMark(it)
        }
        JoyPadConfig.unsubscribeWebviewOnConfigChange(mOnJoyPadConfigChange)
    }

    /**
     * Every focus gain resends the joypad config so that the page and the focused view are in
     * sync.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            notifyWebJoyPadConfig()
        }

        // Only on a change from unfocused to focused, and only when the dialog belongs to the
        // SDK's activity and TorviNor.fixResumeUnity() is false, is a focus gain passed on to that
        // activity.
        if (hasFocus && !lastFocus) {
            if (this.activity == SDKConfig.instance.activity && !TorviNor.fixResumeUnity()) {
                this.activity.onWindowFocusChanged(true)
            }
        }
        lastFocus = hasFocus
    }

    /**
     * Sends the current joypad mode to the page and moves focus to the web view so that it
     * receives gamepad input.
     */
    private fun notifyWebJoyPadConfig() {
        // The feature is on unless the product config sets enable_notice_joypad to exactly
        // "false"; a missing key counts as enabled.
        if (JoyPadConfig.joyPadComboEnable &&
            ConfigCenter.prodConfig().config["enable_notice_joypad"]?.toString() != "false"
        ) {
            // The event is sent only to a visible, loaded page; show, onPageFinished and focus
            // gain call this again to cover every order.
            if (!isShowing)
                return
            if (!isPageFinsh)
                return
            val enable = JoyPadConfig.joyPadEnable
            val type = JoyPadConfig.joyPadType
            val isExchange = JoyPadConfig.joyPadExchange
            val closeButtonType = JoyPadConfig.joyPadCloseButtonType
            val closeEnable = JoyPadConfig.joyPadCloseEnable
            LogUtils.i(
                "enable_joypad_control on NoticeDialog " +
                        "notify joypad config: " +
                        "joyPadEnable: $enable, " +
                        "joyPadType: $type, " +
                        "joyPadExchange: $isExchange, " +
                        "joyPadCloseButtonType: $closeButtonType, " +
                        "joyPadCloseEnable: $closeEnable"
            )
            // Only enable, type and exchange reach the page; the close-button settings appear only
            // in the log line.
            noticeJsBridge?.callMiHoYoGameJS(JoyPadNotifyEvent(enable, type, isExchange))
            webView.requestFocus()
        }
    }

    /**
     * Sent from show and from onPageFinished; whichever of showing and loading completes second
     * delivers it. Errors are printed rather than thrown.
     */
    private fun notifyWebviewWillAppear() {
        if (isShowing && isPageFinsh) {
            try {
                noticeJsBridge?.callMiHoYoGameJS(WebViewWillAppearEvent())
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
