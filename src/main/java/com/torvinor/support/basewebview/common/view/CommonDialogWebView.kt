/*
 * Hosts a pooled WebView inside a dialog and turns the callbacks from its BaseWebClient into the
 * parent view's loading, error and finished states. It registers itself as the client's
 * subscriber. Each page start sets isSuccess, an http(s) error clears it, and finish marks the
 * load done only when the flag is still set and progress is 100. A chrome client refreshes the
 * navigation view as progress changes, and a JsBridge is exposed to page scripts. On detach, the
 * WebView goes back to WebViewManager.
 */
package com.torvinor.support.basewebview.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.JsBridge
import com.torvinor.support.basewebview.track.WebViewTracker
import com.landaRen.support.view.WebViewManager

@SuppressLint("ViewConstructor")
class CommonDialogWebView(context: Context, private val webClient: BaseWebClient) :
        JoyPadContentWebView(context.applicationContext),
        BaseWebClient.LoadUrlSubscriber {

    /**
     * Stays true from a page start until an http(s) error occurs, and is checked again when the
     * page finishes.
     */
    private var isSuccess = false

    init {
        init()
    }

    private fun init() {
        createWebParentView()
        initSetting()
        webView.webChromeClient = object : WebChromeClient() {
            // The progress value itself is ignored. Each progress update only refreshes the
            // navigation view.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                updateNavigationView()
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                // Titles that start with "http" (which includes "https") are dropped, so a title
                // that is really a URL is not passed on.
                if (!title.startsWith("http") && !title.startsWith("https")) {
                    updateTitle(title)
                }
                super.onReceivedTitle(view, title)
            }
        }
        webView.addJavascriptInterface(
                JsBridge(
                        webView,
                        WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL,
                        WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType
                ),
                "MiHoYoSDKInvoke"
        )

    }

    private fun initSetting() {
        // The subscriber is set before the client is attached, so callbacks from the very first
        // load reach this view.
        webClient.subscriber = this
        webView.webViewClient = webClient
        // Back goes one step back in history. With no history, the tap does nothing.
        setBackOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            }
        }
    }

    override fun finish(view: WebView?, url: String?) {
        // Example: onStart sets isSuccess, no error follows, and the page finishes at progress
        // 100, so loading is marked finished and performance is tracked. A finish at progress 80
        // does nothing.
        if (isSuccess && view != null && view.progress == 100) {
            webLoadingFinish()
            WebViewTracker.performance(
                    view,
                    launchWebViewID,
                    webViewTrackType
            )
        }
    }

    override fun initWebView(context: Context): WebView {
        // The pool is asked for a view with the application context, not the context passed in.
        return WebViewManager.getInstance().getWebView(context.applicationContext)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        WebViewManager.getInstance().onDestroy(webView)
    }

    override fun onError(url: String?) {
        // Only non-empty URLs starting with "http" trigger the error state. Errors for other
        // schemes leave the current state as it is.
        if (!TextUtils.isEmpty(url) && (url == null || url.startsWith("http"))) {
            loadingErrorAnimation()
            isSuccess = false
            webLoadingError(CoverViewType.ERROR_TIP)
        }
    }

    override fun onStart() {
        isSuccess = true
        // The loading indicator starts only when a navigation bar exists and is visible, but
        // isSuccess is reset on every start.
        if (isNavigationExist() && navigationBar.visibility == View.VISIBLE) {
            webLoadingStart()
        }
    }

    override fun updateTitle(title: String?) {

    }
}
