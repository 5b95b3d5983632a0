/*
 * Passes a share result back to the JavaScript of a webview found by its name. One WebViewHandler
 * is created eagerly in HandlerHolder and exposed through the companion's instance property. The
 * instance getter and setter, the holder getter and shareCallback each first ask their own
 * RuntimeDirector field whether their index is redirected; if it is, invocationDispatch supplies
 * the value or runs the call instead.
 */
package com.landaRen.sdk.webview.module

import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.webview.MiHoYoWebview
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WebViewHandler {

    companion object {

        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * The initial value is read from HandlerHolder.holder, so it goes through that getter's
         * own redirect check. A value set here is returned by later reads only while isRedirect(0)
         * is false.
         */
        var instance = HandlerHolder.holder
            get() = if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, arrayOf()) as WebViewHandler
            } else field
            set(value) {
                if (m__m?.isRedirect(1) == true) {
                    m__m?.invocationDispatch(1, this, arrayOf(value))
                    return
                }
                field = value
            }
    }

    /**
     * Returns the value's toString(), or "" when the key is absent or its value is null.
     */
    private fun safeValue(param: Map<String?, Any?>, key: String): String {
        return if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(param, key)) as String
        } else param[key]?.toString() ?: ""
    }

    object HandlerHolder {
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Built once, when HandlerHolder is first used. A redirected getter can return a different
         * instance without replacing the stored one.
         */
        val holder: WebViewHandler = WebViewHandler()
            get() = if (m__m?.isRedirect(0) == true) {
                m__m?.invocationDispatch(0, this, arrayOf()) as WebViewHandler
            } else field
    }

    /**
     * 返回JS分享结果
     */
    fun shareCallback(
        webViewName: String?,
        callbackName: String?,
        code: Int,
        msg: String?,
        data: Map<String, Any?>?,
        webviewType: WebviewType?
    ) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(
                0,
                this,
                arrayOf(
                    webViewName, callbackName, code, msg, data, webviewType
                )
            )
            return
        }
        try {
            // A name with no cached MiHoYoWebview is only logged, and the page gets no reply.
            val cacheMiHoYoWebView = MiHoYoWebview.get(webViewName)
            if (cacheMiHoYoWebView == null) {
                LogUtils.d("shareCallback failed | cacheMiHoYoWebView is null")
                return
            }
            // If contentWebView or onMenuShareBridge is null, the safe calls skip the reply
            // without logging. A null msg is sent as "".
            cacheMiHoYoWebView.contentWebView?.onMenuShareBridge?.callback(
                cacheMiHoYoWebView.contentWebView?.webView, callbackName, code, msg
                    ?: "", data, webviewType, webViewName
            )
        } catch (e: Exception) {
            // Any Exception from the lookup or the callback is logged and not rethrown, so the
            // caller never sees the failure.
            LogUtils.d("shareCallback", e)
        }
    }
}
