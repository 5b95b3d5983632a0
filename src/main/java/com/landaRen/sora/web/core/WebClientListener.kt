package com.landaren.sora.web.core

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

/**
 * What the web view's clients report to the page's host. Every member has a default, so a host
 * overrides only what it uses.
 */
interface WebClientListener {
    fun onPageStarted(url: String?) {}

    fun onPageFinished(url: String?) {}

    fun onPageError(url: String?) {}

    fun onReceivedTitle(title: String?) {}

    fun onProgressChanged(newProgress: Int) {}

    fun onLoadUrl(url: String?) {}

    fun shouldOverrideUrlLoading(url: String?): Boolean = false

    fun onShowFileChooser(valueCallback: ValueCallback<Array<Uri>>?): Boolean = false

    fun onSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean = onReceivedSslError(view, handler, error)

    fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean = false
}
