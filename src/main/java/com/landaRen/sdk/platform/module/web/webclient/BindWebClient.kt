/*
 * Intercepts navigations whose URL starts with URL_KEY and turns them into binding callbacks. The
 * URL authority picks the callback, and its values come from the query string. Subclasses supply
 * bindEmail, bindMobile and bindRealName. Each matched authority is consumed by returning true.
 * Everything else, including null or empty URLs, goes to BaseWebClient.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType

abstract class BindWebClient : BaseWebClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {


        // Null or empty URLs skip both the H5 report and the dispatch and go straight to the base
        // class.
        if(!TextUtils.isEmpty(url)){
            val map = HashMap<String,String?>()
            map.put("url",url)
            map.put("mdk_webview_client","BindWebClient")
            WebviewH5Log.h5Report("webview_client_callback_should_override_url_loading", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                    map,WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL)
            if (url!!.startsWith(URL_KEY)) {
                val parse = Uri.parse(url)
                val authority = parse.authority
                when {
                //绑定邮箱
                    "bind_email" == authority -> {
                        val email = parse.getQueryParameter("email")
                        // The email parameter is null when the query lacks it and is passed on
                        // unchecked; mobile below works the same way.
                        bindEmail(email)
                        return true
                    }
                //绑定手机号
                    "bind_mobile" == authority -> {
                        val mobile = parse.getQueryParameter("mobile")
                        bindMobile(mobile)
                        return true
                    }
                //实名认证
                    "bind_identity" == authority -> {
                        val success = parse.getQueryParameter("succ")
                        // Only the exact value "1" counts as success; succ=0, any other value or a
                        // missing parameter gives false.
                        bindRealName(success == "1")
                        return true
                    }
                    "close" == authority -> return true
                    else -> {
                    }
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    //绑定邮箱
    abstract fun bindEmail(email: String?)

    //绑定手机号
    abstract fun bindMobile(mobile: String?)

    //实名认证
    abstract fun bindRealName(isSuccess: Boolean)

}
