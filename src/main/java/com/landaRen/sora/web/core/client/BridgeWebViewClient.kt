/*
 * Forwards WebViewClient events to a WebClientListener set through setListener. With no listener
 * set, events are dropped and WebView's default handling applies to URL loading and SSL errors.
 */
package com.landaren.sora.web.core.client

import android.graphics.Bitmap
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.landaren.sora.web.core.WebClientListener

/**
 * Reports the page's loading to the container's listener.
 */
class BridgeWebViewClient : WebViewClient() {
    private var listener: WebClientListener? = null

    fun setListener(listener: WebClientListener) {
        this.listener = listener
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        listener?.onPageStarted(url)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        listener?.onPageFinished(url)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        // Only failures of the main frame count as a page error, so a failing image or script
        // inside the page reports nothing.
        if (request?.isForMainFrame == true) listener?.onPageError(request.url?.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url?.toString()
        // onLoadUrl hears each URL offered here, including ones the listener then lets WebView
        // load itself.
        listener?.onLoadUrl(url)
        return listener?.shouldOverrideUrlLoading(url) ?: false
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Unless the listener returns true and takes charge of the handler, the base call cancels
        // the load.
        if (listener?.onSslError(view, handler, error) != true) {
            super.onReceivedSslError(view, handler, error)
        }
    }
}
