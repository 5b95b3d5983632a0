/*
 * Forwards WebChromeClient events to a WebClientListener. Until setListener runs, events are
 * dropped and the file chooser is declined.
 */
package com.landaren.sora.web.core.client

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.landaren.sora.web.core.WebClientListener

/**
 * Reports the page's title, progress and file choosing to the container's listener.
 */
class BridgeWebChromeClient : WebChromeClient() {
    private var listener: WebClientListener? = null

    fun setListener(listener: WebClientListener) {
        this.listener = listener
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        listener?.onReceivedTitle(title)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        listener?.onProgressChanged(newProgress)
    }

    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?
    ): Boolean {
        // False tells WebView that no chooser is shown. True means the listener now holds
        // filePathCallback and must invoke it, even with null, before another chooser can open.
        return listener?.onShowFileChooser(filePathCallback) ?: false
    }
}
