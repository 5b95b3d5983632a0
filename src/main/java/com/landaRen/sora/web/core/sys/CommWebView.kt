/*
 * Provides the system WebView implementation of the IWebView contract, configured in every
 * constructor through initWebSettings. That setup enables JavaScript, DOM storage, app cache and
 * database storage, appends the configured app UA and version to the user agent, and turns on
 * content debugging in debuggable builds. Events from BridgeWebViewClient and
 * BridgeWebChromeClient pass through one forwarding listener to whatever WebClientListener was
 * last set, so setWebClientListener may be called after construction. evaluateJs adapts a Kotlin
 * lambda to evaluateJavascript.
 */
package com.landaren.sora.web.core.sys

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.webkit.WebView
import com.landaren.sora.web.core.client.BridgeWebChromeClient
import com.landaren.sora.web.core.client.BridgeWebViewClient
import com.landaren.sora.web.core.webconfig.WebConfigManager as WebConfigHolder
import com.landaren.sora.web.core.evaluate.JsValueCallback
import com.landaren.sora.web.core.common.appCachePath
import com.landaren.sora.web.core.common.appVersionName
import com.google.auto.service.AutoService
import com.landaren.sora.web.core.WebClientListener
import com.landaren.sora.web.core.IWebView as WebViewContract

/**
 * Registered as an IWebView service so it can be found through ServiceLoader.
 */
@AutoService(WebViewContract::class)
class CommWebView : WebView, WebViewContract {
    /**
     * Null until setWebClientListener is called; the forwarder reads it at each event, so a later
     * or replaced listener takes effect.
     */
    private var webClientListener: WebClientListener? = null

    constructor(context: Context) : super(context) {
        initWebSettings(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initWebSettings(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initWebSettings(context)
    }

    /**
     * JsValueCallback wraps the lambda so the script result reaches the Kotlin callback.
     */
    override fun evaluateJs(js: String, callback: (String?) -> Unit) {
        evaluateJavascript(js, JsValueCallback(callback))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebSettings(context: Context) {
        //去掉滚动条
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        //web设置
        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.setAppCacheEnabled(true)
        //设置缓存模式
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //实现网站离线缓存功能。
        webSettings.setAppCachePath(appCachePath())
        // 10 * 1024 * 1024 gives a 10 MiB app cache limit.
        webSettings.setAppCacheMaxSize(10 * 1024 * 1024)
        val dir = context.getDir("databases", Context.MODE_PRIVATE)
        val path = dir.path
        webSettings.databasePath = path

        //去掉放大缩小控件
        webSettings.builtInZoomControls = false
        webSettings.setDatabaseEnabled(true)

        // 设置插件可用
        webSettings.pluginState = WebSettings.PluginState.ON

        // 设置渲染优先级
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        // 设置默认字符集
        webSettings.defaultTextEncodingName = "UTF-8"

        // 设置字体缩放比例
        webSettings.textZoom = 100

        //设置默认加载的可视范围是大视野范围
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        // 增加自定义 User Agent
        val ua = webSettings.userAgentString
        // For a config appUA of "App" and version "1.0", the agent becomes the default string
        // followed by " App/1.0"; with the default empty appUA the suffix is " /1.0".
        webSettings.userAgentString = ua + " " + WebConfigHolder.config.appUA + "/" + appVersionName
        // Mixed content mode, third-party cookies and whole-document drawing need API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.allowFileAccess = true // file协议
            webSettings.allowContentAccess = true
            // 不允许通过file url加载的Javascript读取其他来源的资源(包括文件,http,https)
            webSettings.allowUniversalAccessFromFileURLs = false
            // 不允许通过file url加载的Javascript读取其他的本地文件
            webSettings.allowFileAccessFromFileURLs = false
            //开启 Android5.0 + 的混合模式
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
            // Static and process-wide: lets WebViews draw the whole page, not only the visible
            // part, for example when capturing it.
            enableSlowWholeDocumentDraw()
        }
        // Remote content debugging is static, so turning it on here affects every WebView in a
        // debuggable app.
        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            //debug包开启 WebView 调试
            setWebContentsDebuggingEnabled(true)
        }
        // One forwarder for both clients, so they are set once here while the outer listener can
        // change.
        val mWebClientListener: WebClientListener = object : WebClientListener {
            override fun onPageStarted(url: String?) {
                webClientListener?.onPageStarted(url)
            }

            override fun onSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ): Boolean {
                // With no listener, SSL errors report false here.
                return webClientListener?.onSslError(view, handler, error) ?: false
            }

            override fun onPageFinished(url: String?) {
                webClientListener?.onPageFinished(url)
            }

            override fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean {
                // With no listener, the file chooser call reports true.
                return webClientListener?.onShowFileChooser(filePathCallback) ?: true
            }

            override fun onReceivedTitle(title: String?) {
                webClientListener?.onReceivedTitle(title)
            }

            override fun onProgressChanged(newProgress: Int) {
                webClientListener?.onProgressChanged(newProgress)
            }

            override fun shouldOverrideUrlLoading(url: String?): Boolean {
                // With no listener, every URL load reports true.
                return webClientListener?.shouldOverrideUrlLoading(url) ?: true
            }

            override fun onLoadUrl(url: String?) {
                webClientListener?.onLoadUrl(url)
            }
        }
        setWebViewClient(BridgeWebViewClient().apply {
            setListener(mWebClientListener)
        })
        setWebChromeClient(BridgeWebChromeClient().apply {
            setListener(mWebClientListener)
        })
        // Drops the accessibility objects the platform may expose to page script.
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")
    }

    override fun setWebClientListener(listener: WebClientListener) {
        webClientListener = listener
    }

    override fun isCacheEnabled(): Boolean {
        return false
    }

    /**
     * The view itself is returned so callers can put it into their layouts.
     */
    override fun getHost(): View {
        return this
    }
}
