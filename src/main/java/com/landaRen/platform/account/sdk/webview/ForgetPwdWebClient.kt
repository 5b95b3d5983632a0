package com.landaren.platform.account.sdk.webview

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.landaren.platform.account.sdk.utils.PorteLogUtils

internal abstract class ForgetPwdWebClient : PorteBaseWebClient() {

    abstract fun onSuccess(username: String?, password: String?)

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request gives the text "null", which fails the prefix check and goes to the base
        // class.
        val url = request?.url.toString()
        // 不输出查询参数，避免账号密码写入日志
        PorteLogUtils.d("shouldOverrideUrlLoading url :${url.substringBefore('?')}")
        if (!TextUtils.isEmpty(url) && url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("login" == uri.authority) {
                onSuccess(uri.getQueryParameter("username"), uri.getQueryParameter("password"))
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    @Deprecated("Deprecated in Java")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // 不输出查询参数，避免账号密码写入日志
        PorteLogUtils.d("shouldOverrideUrlLoading url :${url?.substringBefore('?')}")
        if (url.isNullOrEmpty()) return super.shouldOverrideUrlLoading(view, url)
        if (url.startsWith(URL_KEY)) {
            val uri = Uri.parse(url)
            if ("login" == uri.authority) {
                onSuccess(uri.getQueryParameter("username"), uri.getQueryParameter("password"))
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
