/*
 * Logs each unhandled WebView key event and passes it to the default WebViewClient handling unless
 * JoyPadWebViewClientHelper says to withhold it. When m__m is set and redirects index 0, it takes
 * over the whole method.
 */
package com.landaRen.support.web

import android.util.Log
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 将手柄操作传递给 WebView 处理
 */
open class JoyPadWebViewClient : WebViewClient() {

    override fun onUnhandledKeyEvent(view: WebView?, event: KeyEvent?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(view, event))
            return
        }
        Log.w("JoyPadWebViewClient", "onUnhandledKeyEvent ${event?.keyCode} ${event?.action} ${event?.source}")
        // When the helper returns true, super is skipped and the event goes no further here.
        if (!JoyPadWebViewClientHelper.shouldOverrideKeyEvent(view?.context, event)) {
            super.onUnhandledKeyEvent(view, event)
        }
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
