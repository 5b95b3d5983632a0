package webview

import android.view.View

/**
 * A web view the web pages run in, whichever core it is built on (the system WebView, or a
 * container that swaps the core); also named WebViewContract by the system one.
 */
interface IWebView {
    fun addJavascriptInterface(`object`: Any, name: String)
    fun evaluateJs(js: String, callback: (String) -> Unit)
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
    fun setWebClientListener(listener: WebClientListener)
}
