/*
 * Closes the notice dialog whenever the web page calls this bridge, whatever message, callback or
 * webview arguments come with the call.
 */
package com.torvinor.module.notice.js

import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import org.json.JSONObject

class CloseBridge(private val noticeDialog: NoticeDialog) : BaseBridge {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        noticeDialog.dismiss()
    }

}
