/*
 * Hooks for a hosted web page: it obtains the WebView and its client from here, and reports
 * creation, destruction, and back and close presses, with backInvoke as the fallback action for
 * back.
 */
package com.landaren.platform.account.sdk.ui

import android.content.Context
import android.webkit.WebView
import com.landaren.platform.account.sdk.webview.IWebJSCallback
import com.landaren.platform.account.sdk.webview.PorteBaseWebClient

/**
 * Web页面状态监听
 */
interface IPorteWebEventListener {
    fun onCreate(context: Context, callback: IWebJSCallback?)

    fun onDestroy(callback: IWebJSCallback?)

    fun getWebView(context: Context): WebView

    fun getWebViewClient(): PorteBaseWebClient

    fun onBackButtonClick(webView: WebView, backInvoke: () -> Unit)

    fun onCloseButtonClick()
}
