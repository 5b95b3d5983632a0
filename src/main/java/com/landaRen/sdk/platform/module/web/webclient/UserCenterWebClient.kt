/*
 * Maps URL_KEY navigations from the user centre page to account actions by URL authority. Most
 * handled authorities first send a short label to the callback from UserManager.getUcCallback(),
 * when one is set. They then call the matching abstract hook that subclasses implement. Each
 * handled authority returns true so the WebView does not load it. Unknown authorities, a null
 * authority and other URLs fall through to BaseWebClient.
 */
package com.landaRen.sdk.platform.module.web.webclient

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaRen.sdk.platform.module.user.UserManager
import com.torvinor.framework.utils.ComboLog as LogUtils

abstract class UserCenterWebClient : BaseWebClient() {


    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // The full URL, query and token included, is logged and reported here.
        LogUtils.d("UserCenterWebClient->shouldOverrideUrlLoading:" + url)

        val map = HashMap<String,String?>()
        map.put("url",url)
        map.put("mdk_webview_client","UserCenterWebClient")
        WebviewH5Log.h5Report("webview_client_callback_should_override_url_loading", WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL.webviewType,
                map,WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL)

        if (!TextUtils.isEmpty(url)) {
            if (url!!.startsWith(URL_KEY)) {
                val parse = Uri.parse(url)
                val authority = parse.authority
                // A URL_KEY link without an authority is not handled here and reaches the base
                // class.
                if (authority != null) {
                    when (authority) {
                        //修改密码成功
                        "login" -> {
                            // The callback fires before the token is checked, so a URL without a
                            // token still reports the change password label.
                            UserManager.getUcCallback()?.onSuccess("change password")
                            // When token is missing, the URL is consumed without calling
                            // changePwd.
                            changePwd(parse.getQueryParameter("token") ?: return true)
                            return true
                        }
                        "token_error" -> {
                            UserManager.getUcCallback()?.onSuccess("token error")
                            tokenError()
                            return true
                        }
                        "token_invalid" -> {
                            val invalidError = parse.getQueryParameter("message")
                            // A missing message also consumes the URL but skips tokenInvalid. This
                            // is the only handled branch that sends no callback label.
                            invalidError?.let { tokenInvalid(it) }
                            return true
                        }
                    //账号注销
                        "account_delete" -> {
                            UserManager.getUcCallback()?.onSuccess("unregister")
                            unRegister()
                            return true
                        }
                    //切换账号
                        "switch_account" -> {
                            UserManager.getUcCallback()?.onSuccess("switch account")
                            logout()
                            return true
                        }
                        "bind_account" -> {
                            UserManager.getUcCallback()?.onSuccess("bind account")
                            bind()
                            return true
                        }
                        else -> {
                        }
                    }
                }

            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    abstract fun logout()

    abstract fun unRegister()

    abstract fun changePwd(token: String)

    abstract fun tokenError()

    abstract fun tokenInvalid(message : String)

    abstract fun bind()
}
