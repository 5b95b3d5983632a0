/*
 * Frame layout that stands in for a web view by forwarding every IWebView call to the engine
 * currently held in webView. Assigning webViewImpl swaps that engine and puts its host view into
 * the layout where the previous web view child was.
 */
package com.landaren.sora.web.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.landaren.sora.web.core.sys.CommWebView

class WebViewContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), IWebView {

    /**
     * Default engine that receives the forwarded calls until webViewImpl is assigned.
     */
    private var webView: IWebView = CommWebView(context)

    var webViewImpl: IWebView
        get() = webView
        set(value) {
            webView = value
            // Replace the current web view child, keeping its layout params and position
            var replacedIndex = 0
            var oldLayoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Walks the children from last to first so that removals do not shift indices not yet
            // visited. With several IWebView children, the index and layout params kept are those
            // of the lowest one; with none, the new view goes at index 0 with MATCH_PARENT params.
            for (i in childCount - 1 downTo 0) {
                val currentView = getChildAt(i)
                if (currentView is IWebView) {
                    replacedIndex = i
                    oldLayoutParams = currentView.layoutParams
                    removeView(currentView)
                }
            }

            // For children [web view, toolbar], the web view at index 0 is removed and the new
            // host is inserted back at 0, so the toolbar stays drawn above it.
            val newView = value.getHost()
            newView.layoutParams = oldLayoutParams
            addView(newView, replacedIndex)
        }

    override fun addJavascriptInterface(`object`: Any, name: String) {
        webView.addJavascriptInterface(`object`, name)
    }

    override fun evaluateJs(script: String, callback: (String?) -> Unit) {
        webView.evaluateJs(script, callback)
    }

    override fun canGoBack(): Boolean {
        return webView.canGoBack()
    }

    override fun canGoForward(): Boolean {
        return webView.canGoForward()
    }

    override fun destroy() {
        webView.destroy()
    }

    override fun getHost(): View {
        return webView.getHost()
    }

    override fun getUrl(): String? {
        return webView.getUrl()
    }

    override fun goBack() {
        webView.goBack()
    }

    override fun goForward() {
        webView.goForward()
    }

    override fun isX5Core(): Boolean {
        return webView.isX5Core()
    }

    override fun loadUrl(url: String) {
        return webView.loadUrl(url)
    }

    override fun reload() {
        return webView.reload()
    }

    override fun setWebClientListener(client: WebClientListener) {
        webView.setWebClientListener(client)
    }
}
