/*
 * Supplies the default behaviour for an embedded web page. It builds a WebView prepared by
 * PorteWebViewHelper and a fresh PorteBaseWebClient. Back navigation can first ask the page
 * through the JavaScript method named in PorteJsBridge.backConfirmMethod. onCreate and
 * onCloseButtonClick pair up the JS bridge registration, and onCreate and onDestroy pair up the
 * close callback, so callers should invoke them in those pairs. When multiple is true, the bridge
 * is neither registered nor unregistered here.
 */
package com.landaren.platform.account.sdk.ui

import android.content.Context
import android.webkit.WebView
import com.landaren.platform.account.sdk.utils.PorteH5logUtils
import com.landaren.platform.account.sdk.webview.IWebJSCallback
import com.landaren.platform.account.sdk.webview.PorteBaseWebClient
import com.landaren.platform.account.sdk.webview.PorteWebViewHelper
import com.landaren.platform.account.sdk.webview.js.PorteJsBridge

/**
 * 默认的Web页面事件监听
 */
open class DefaultWebEventListener(
    private val multiple: Boolean = false
) : IPorteWebEventListener {
    override fun getWebView(context: Context): WebView {
        return PorteWebViewHelper.initWebView(WebView(context))
    }

    override fun getWebViewClient(): PorteBaseWebClient {
        return PorteBaseWebClient()
    }

    /**
     * Back falls through in order. With no confirm method, or an empty name, it steps back in
     * history, or calls backInvoke when there is no history. Otherwise the page's method decides.
     */
    override fun onBackButtonClick(webView: WebView, backInvoke: () -> Unit) {
        PorteJsBridge.backConfirmMethod?.also {
            if (it.isEmpty()) {
                if (webView.canGoBack()) webView.goBack() else {
                    backInvoke()
                }
                return
            }
            val jsMethod = "$it()"
            // evaluateJavascript delivers the result JSON-encoded, so only a literal true from the
            // page cancels navigation. Any other value, including null, navigates back, and the
            // call is reported either way.
            webView.evaluateJavascript(jsMethod) { result ->
                if (result != "true") {
                    if (webView.canGoBack()) webView.goBack() else {
                        backInvoke()
                    }
                }
                PorteH5logUtils.report(
                    "webview", "evaluate_js", mapOf(
                        "method" to jsMethod,
                        "result" to (result ?: "")
                    )
                )
            }
        } ?: run {
            if (webView.canGoBack()) webView.goBack() else {
                backInvoke()
            }
        }
    }

    override fun onCloseButtonClick() {
        if (!multiple) {
            PorteWebViewHelper.unRegisterJSBridge()
        }
        PorteH5logUtils.report("webview", "web_close")
    }

    override fun onCreate(context: Context, callback: IWebJSCallback?) {
        if (!multiple) {
            PorteWebViewHelper.registerJSBridge(context)
        }
        callback?.also {
            PorteWebViewHelper.registerJSCloseCallback(it)
        }
    }

    override fun onDestroy(callback: IWebJSCallback?) {
        callback?.also {
            PorteWebViewHelper.unRegisterJSCloseCallback(it)
        }
    }
}
