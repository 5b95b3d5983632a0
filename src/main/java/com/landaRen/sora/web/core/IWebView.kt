package com.landaren.sora.web.core

import android.view.View

/**
 * A web view the sora web container drives; getHost is the view that goes on screen.
 */
interface IWebView {
    fun addJavascriptInterface(`object`: Any, name: String)

    fun evaluateJs(script: String, callback: (String?) -> Unit)

    fun canGoBack(): Boolean

    fun canGoForward(): Boolean

    fun destroy()

    fun getHost(): View

    fun getUrl(): String?

    fun goBack()

    fun goForward()

    fun isX5Core(): Boolean = false

    fun isCacheEnabled(): Boolean = false

    fun loadUrl(url: String)

    fun reload()

    fun setWebClientListener(client: WebClientListener)
}
