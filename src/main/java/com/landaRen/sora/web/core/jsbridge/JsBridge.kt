/*
 * Receives calls from page JavaScript and passes them to registered listeners. postMessage parses
 * the JSON into a JSJsonParamsBean and hands it to each CallbackListener; closePage notifies each
 * CloseListener.
 */
package com.landaren.sora.web.core.jsbridge

import android.webkit.JavascriptInterface
import com.landaren.platform.utilities.JsonHelper
import com.landaren.sora.web.core.bean.JSJsonParamsBean

/**
 * The object the page calls: postMessage carries a JSON call ({method, type, data, payload,
 * callback}); closePage asks to close the screen.
 */
class JsBridge {
    interface CloseListener {
        fun onClose()
    }

    interface CallbackListener {
        fun onH5CallBack(bean: JSJsonParamsBean)
    }

    private val closeListeners = mutableListOf<CloseListener>()
    private val callbackListeners = mutableListOf<CallbackListener>()

    fun addCloseListener(listener: CloseListener) {
        closeListeners.add(listener)
    }

    fun addCallbackListener(listener: CallbackListener) {
        callbackListeners.add(listener)
    }

    /**
     * WebView calls this on a background thread, not the main thread, so listeners must switch
     * threads before touching views.
     */
    @JavascriptInterface
    fun postMessage(msg: String?) {
        if (msg.isNullOrBlank()) return
        // Blank messages, unparsable messages and the JSON literal null are all dropped without
        // notice.
        val bean = try {
            JsonHelper.gson.fromJson(msg, JSJsonParamsBean::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        callbackListeners.forEach { it.onH5CallBack(bean) }
    }

    @JavascriptInterface
    fun closePage() {
        closeListeners.forEach { it.onClose() }
    }
}
