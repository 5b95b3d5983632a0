package webview

import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebView

/** What a web view tells its page owner while a page loads. */
interface WebClientListener {
    fun onPageStarted(url: String?) {}
    fun onPageFinished(url: String?) {}
    fun onPageError(url: String?) {}
    fun onLoadUrl(url: String?) {}
    fun onReceivedTitle(title: String?) {}
    fun onProgressChanged(newProgress: Int) {}
    /** True when the owner handled the SSL error itself. */
    fun onSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?): Boolean = false
    fun onShowFileChooser(filePathCallback: ValueCallback<Array<Uri>>?): Boolean = false
    fun shouldOverrideUrlLoading(url: String?): Boolean = false
}
