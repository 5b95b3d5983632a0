/*
 * Handles page navigations in the personal-info dialog. Each attempt is first logged as an H5
 * report. URLs starting with the base client's URL_KEY prefix are kept out of the WebView and
 * forwarded to uniwebview listeners. Any other URL falls through to the base client's handling.
 */
package com.torvinor.module.platform.module.user

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.support.basewebview.common.BaseWebClient
import com.torvinor.support.basewebview.h5log.WebviewH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.landaren.combo.framework.InvokeNotify
import java.util.HashMap

class PersonalInfoWebClient : BaseWebClient() {

    companion object {
        const val UNI_WEBVIEW = "uniwebview"
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

        val type = WebviewType.WEBVIEW_TYPE_MDK_OR_CHANNEL
        WebviewH5Log.h5Report(
            "webview_client_callback_should_override_url_loading",
            type.webviewType,
            HashMap<String, String?>().apply {
                put("url", url)
                put("mdk_webview_client", "PersonalInfoWebClient")
            },
            type
        )

        if (!TextUtils.isEmpty(url) && url != null && url.startsWith(BaseWebClient.URL_KEY)) {

            val uri = Uri.parse(url)
            // A URL whose authority is "title" is swallowed silently: returning true stops the
            // load, but no listener is notified.
            if ("title" == uri.authority) {
                return true
            }

            InvokeNotify.notify(UNI_WEBVIEW, url)

            return true
        }
        return super.shouldOverrideUrlLoading(view, url)
    }
}
