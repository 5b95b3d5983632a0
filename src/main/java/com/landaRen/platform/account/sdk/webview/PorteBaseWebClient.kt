package com.landaren.platform.account.sdk.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 *
 * @description 处理一些统一处理的钩子
 */
open class PorteBaseWebClient : WebViewClient() {

    companion object {
        val URL_KEY = "uniwebview://"
        val SMS_KEY = "sms:"
    }

    interface LoadUrlSubscriber {

        fun finish(view: WebView?, url: String?)

        fun updateTitle(title: String?)

        fun onError(url: String?)

        fun onStart()
    }

    /**
     * Null until registerSubscriber; while null, errors get the default WebViewClient handling,
     * page start and finish are only reported, and title updates are dropped.
     */
    private var subscriber: LoadUrlSubscriber? = null

    /**
     * Hands the sms: URL to whichever app takes ACTION_SENDTO. A null context skips the launch
     * silently, and any exception, such as no app handling the intent, is sent as a send_sms alarm
     * instead of crashing.
     */
    private fun sendSms(url: String, context: Context?) {
        try {
            val smsToUri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_SENDTO, smsToUri)
            context?.startActivity(intent)
        } catch (e: Exception) {
            PorteH5logUtils.alarm(
                "porte",
                "send_sms",
                -1,
                url,
                mapOf("msg" to e.message.toString())
            )
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        PorteH5logUtils.report(
            "webview",
            "page_finish",
            mapOf("url" to url)
        )
        subscriber?.finish(view, url)
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        PorteH5logUtils.report(
            "webview",
            "page_start",
            mapOf("url" to url)
        )
        subscriber?.onStart()
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Only main-frame failures reach the subscriber; subresource errors, or any error with no
     * subscriber, get the default handling. Unlike the deprecated overload, no alarm is logged
     * here.
     */
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        if (subscriber != null && request?.isForMainFrame == true) {
            subscriber!!.onError(request?.url.toString())
        } else {
            super.onReceivedError(view, request, error)
        }
    }

    /**
     * Older overload: always logs a page_error alarm with the code and text, then hands the
     * failing URL to the subscriber if one is set.
     */
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        PorteH5logUtils.alarm(
            "webview",
            "page_error",
            -1,
            failingUrl.orEmpty(),
            mapOf("code" to errorCode, "msg" to description)
        )
        if (subscriber != null) {
            subscriber!!.onError(failingUrl)
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    /**
     * Replaces any earlier subscriber; only one is kept.
     */
    fun registerSubscriber(subscriber: LoadUrlSubscriber) {
        this.subscriber = subscriber
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(URL_KEY)) {
                val uri = Uri.parse(url)
                if ("title" == uri.authority) {
                    val title: String? = uri.getQueryParameter("title")
                    subscriber?.updateTitle(title)
                }
                return true
            } else if (url.startsWith(SMS_KEY)) {
                sendSms(url, view?.context)
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return super.shouldOverrideUrlLoading(view, url)
        }
        if (url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("title" == uri.authority) {
                val title: String? = uri.getQueryParameter("title")
                subscriber?.updateTitle(title)
            }
            return true
        } else if (url.startsWith(SMS_KEY)) {
            sendSms(url, view?.context)
            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
