/*
 * Sets up a WebView subclass for the cashier pages once, at construction: all three constructors
 * route to init. init hides the scroll bars and overscroll effects and turns on JavaScript, DOM
 * storage, database, file and content access, zoom, wide viewport layout and cookies. It turns on
 * remote content debugging only for debuggable builds.
 */
package com.landaren.sdk.payplatform.cashier.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView

/**
 * Des:默认webView设置
 */
class DefaultWebView : WebView {

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }


    /**
     * Suppresses the lint warning about enabling JavaScript, which init turns on below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun init(context: Context) {
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        overScrollMode = View.OVER_SCROLL_NEVER
        settings.run {
            // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
            javaScriptEnabled = true // 设置支持javascript
            domStorageEnabled = true
            databaseEnabled = true
            cacheMode = WebSettings.LOAD_DEFAULT
            allowContentAccess = true
            allowFileAccess = true
            setSupportZoom(true)
            builtInZoomControls = true
            // Pinch zoom stays active while the on-screen zoom buttons are hidden.
            displayZoomControls = false
            blockNetworkImage = false
            loadsImagesAutomatically = true
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images,
            // while other mixed content stays blocked.
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            //自适应屏幕
            loadWithOverviewMode = true
            useWideViewPort = true
            saveFormData = true
            savePassword = true
        }
        // CookieManager is a process-wide singleton, so this setting reaches every WebView in the
        // app, not just this one.
        CookieManager.getInstance().setAcceptCookie(true)
        //开启调试
        if (0 != context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) {
            // setWebContentsDebuggingEnabled is static and applies to all WebViews in the process;
            // the condition above reads FLAG_DEBUGGABLE from the application info, so
            // non-debuggable builds skip it.
            setWebContentsDebuggingEnabled(true)
        }
    }


}
