/*
 * Lets the web page ask for a URL to be called. While the notice dialog is showing, a request goes
 * to that URL at once, with the common headers plus one x-rpc- header per announcement parameter,
 * and the response is discarded. Otherwise the URL is queued in the dialog's cacheReportUrlFromH5
 * list.
 */
package com.torvinor.module.notice.js

import android.text.TextUtils
import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaren.combo.common.ComboNetClient
import com.landaren.combo.net.CommonCallback
import com.landaren.combo.net.NetClient
import org.json.JSONObject

class AnnounceReqBridge(private val noticeDialog: NoticeDialog, private val announcementParams: Map<String, String>?) : BaseBridge {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        val urlList: String? = data?.optString("url")
        // urlList is null only when data is null, so a missing key gives an empty string that
        // still passes this check.
        if (noticeDialog.isShowing && urlList != null) {
            val client = NetClient.Builder().build()

            client.url(urlList).withRequestConfig { builder ->
                ComboNetClient.fullCommonHeader(builder)
                announcementParams?.forEach {
                    // For example, the parameter key lang becomes the header x-rpc-lang.
                    builder.header("x-rpc-${it.key}", it.value)
                }
                builder
            }.enqueue(CommonCallback.EMPTY)
        } else {
            // Dialog not showing yet: keep the URL so it can be requested later
            if (!TextUtils.isEmpty(urlList)) {
                val cacheReportUrlFromH5 = noticeDialog.cacheReportUrlFromH5
                cacheReportUrlFromH5.add(urlList!!)
            }
        }
    }

}
