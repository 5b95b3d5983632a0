/*
 * Watches navigations for URL_KEY links with the register or login authority. It hands the
 * username and password from their query to onSuccess and consumes the URL. Every navigation is
 * logged and reported before dispatch, and other URLs go to BaseWebClient.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.framework.utils.ComboLog as LogUtils

abstract class ForgetPwdWebClient : BaseWebClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // For URL_KEY links the query, which carries the password, is dropped before logging and
        // reporting. Other URLs, and null, are logged as they are.
        val logUrl = if (url != null && url.startsWith(URL_KEY)) Uri.parse(url).buildUpon().clearQuery().build().toString() else url
        LogUtils.d("shouldOverrideUrlLoading url :" + logUrl)

        val map = HashMap<String,String?>()
        map.put("url",logUrl)
        map.put("mdk_webview_client","ForgetPwdWebClient")
        WebviewH5Log.h5Report("webview_client_callback_should_override_url_loading", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                map,WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL)
        if (!TextUtils.isEmpty(url)) {
            if (url!!.startsWith(URL_KEY)) {
                val parse = Uri.parse(url)
                val authority = parse.authority
                when {
                    "register" == authority||"login" == authority -> {
                        val account = parse.getQueryParameter("username")
                        val pwd = parse.getQueryParameter("password")
                        // isChangePassword is true for login and false for register; username or
                        // password is null if missing from the query.
                        onSuccess("login" == authority, account, pwd)
                        return true
                    }
                    else -> {
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    abstract fun onSuccess(isChangePassword: Boolean, username: String?, password: String?)
}
