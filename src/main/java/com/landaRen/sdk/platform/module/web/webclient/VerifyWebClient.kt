/*
 * Intercepts URL_KEY navigations from a verification page. The verify_success authority calls
 * onSuccess, and ticket_invalid calls onTicketInvalid with the message parameter; both consume the
 * URL. Each navigation is logged and reported first. A null authority, any other authority or a
 * URL without URL_KEY goes to BaseWebClient.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.framework.utils.ComboLog as LogUtils

abstract class VerifyWebClient : BaseWebClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        LogUtils.d("shouldOverrideUrlLoading url :" + url)

        val map = HashMap<String,String?>()
        map.put("url",url)
        map.put("mdk_webview_client","VerifyWebClient")
        WebviewH5Log.h5Report("webview_client_callback_should_override_url_loading", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
            map,WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL)
        if (!TextUtils.isEmpty(url)) {
            if (url!!.startsWith(URL_KEY)) {
                val parse = Uri.parse(url)
                val authority = parse.authority
                when {
                    // The outer branch only guards against a null authority; with null, neither
                    // hook runs.
                    authority != null -> {
                    when {
                        "verify_success" == authority -> {
                            onSuccess()
                            return true
                        }
                        "ticket_invalid" == authority -> {
                            //登录凭证失效
                            onTicketInvalid(parse.getQueryParameter("message"))
                            return true
                        }
                        else -> {
                        }
                    }
                    }
                    else -> {
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    abstract fun onSuccess()

    abstract fun onTicketInvalid(message: String?)
}
