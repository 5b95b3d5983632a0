/*
 * Creates WebViews on the application context and gives them one set of settings through
 * initSetting. The class is a singleton reached through instance. getWebView returns a new WebView
 * on every call instead of a cached one. init loads a blank page in a separate WebView and
 * destroys it when loading finishes.
 */
package com.torvinor.module.ua.view

import android.annotation.SuppressLint
import android.content.Context
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.web.JoyPadWebViewClient

class WebViewHolder private constructor() {

    companion object{
        val instance: WebViewHolder = Holder.holder
    }

    object Holder {
        val holder = WebViewHolder()
    }



    fun getWebView(context: Context): WebView {
        LogUtils.d("getWebView thread:${Thread.currentThread()}")
        return initSetting(WebView(context.applicationContext))
    }

    // Creates a throwaway WebView that is destroyed once a page finishes loading.
    fun init(context: Context) {
        val webView = initSetting(WebView(context.applicationContext))
        webView.webViewClient = object : JoyPadWebViewClient(){
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                onDestroy(webView)
            }
        }
        webView.loadUrl("about:blank")
    }



    @SuppressLint("SetJavaScriptEnabled")
    fun initSetting(webView: WebView): WebView {
        // Changes the settings of the given instance and returns that same instance, so a call can
        // wrap construction directly.
        webView.settings.apply {
            javaScriptEnabled = true
            blockNetworkImage = false
            useWideViewPort = true
            loadWithOverviewMode = true
            saveFormData = true
            savePassword = true
            // CookieManager is process-wide, so accepting cookies here affects every WebView in
            // the app.
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            setSupportMultipleWindows(true)
            databaseEnabled = true
            domStorageEnabled = true
            pluginState = WebSettings.PluginState.ON_DEMAND
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        return webView
    }
    /**
     * Tolerates null; loading is stopped and child views removed before destroy, and the WebView
     * must not be used afterwards.
     */
    fun onDestroy(webView: WebView?) {
        webView?.stopLoading()
        webView?.removeAllViews()
        webView?.destroy()
    }

}
