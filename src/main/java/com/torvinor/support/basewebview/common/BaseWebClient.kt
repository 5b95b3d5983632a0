/*
 * Relays WebView page events to one optional listener and reports each of them as an h5 log event.
 * Page start, page finish and load errors each build a small string map (the URL, plus the code
 * and description for errors) and send it tagged with the MDK-or-channel webview type. URLs that
 * begin with URL_KEY are kept away from the WebView. If their authority is "title", the title
 * query parameter goes to the listener. Only one subscriber is held, so the last one assigned gets
 * every callback.
 */
package com.torvinor.support.basewebview.common

import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.web.BaseWebViewClient

/**
 * 带有各种状态标识的WebViewClient
 */
open class BaseWebClient : BaseWebViewClient() {

    /**
     * Left null, start and finish events are still reported and passed to the base class, and
     * errors fall back to the base handling.
     */
    var subscriber: LoadUrlSubscriber? = null

    @JvmField
    var isFirst = true


    override fun onPageFinished(view: WebView?, url: String?) {
        // The subscriber runs before the report and before the base class, so its state changes
        // happen first.
        subscriber?.finish(view, url)
        val map = HashMap<String, String?>()
        map["url"] = url
        WebviewH5Log.h5Report(
                "webview_client_callback_page_finished",
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                map,
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        super.onPageFinished(view, url)
    }


    override fun onReceivedError(
            view: WebView?,
            errorCode: Int,
            description: String?,
            failingUrl: String?
    ) {
        val map = HashMap<String, String?>()
        map["error_url"] = failingUrl
        map["error_code"] = errorCode.toString()
        map["error_description"] = description
        WebviewH5Log.h5Report(
                "webview_client_callback_received_error",
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                map,
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        // With a subscriber set, the base error handling is skipped entirely, so the subscriber
        // alone decides what the user sees.
        if (subscriber != null) {
            subscriber?.onError(failingUrl)
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :$url")
        if (!TextUtils.isEmpty(url) && url!!.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        subscriber?.onStart()
        val map = HashMap<String, String?>()
        map["url"] = url
        WebviewH5Log.h5Report(
                "webview_client_callback_page_started",
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                map,
                WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        )
        super.onPageStarted(view, url, favicon)
    }


    companion object {
        /**
         * Matched case-sensitively with startsWith, so a differently cased scheme falls through to
         * the base client.
         */
        val URL_KEY = "uniwebview://"
    }

    interface LoadUrlSubscriber {
        //加载状态回调
        fun onError(url: String?)

        /**
         * 网页加载开始时的回调
         */
        fun onStart()

        /**
         * 网页加载完成时的回调
         */
        fun finish(view: WebView?, url: String?)

        /**
         * Receives null when the URL has no title parameter.
         */
        fun updateTitle(title: String?)
    }
}
