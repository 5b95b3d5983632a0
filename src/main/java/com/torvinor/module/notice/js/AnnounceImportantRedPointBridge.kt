/*
 * A web page bridge that passes the message's "state" value to the notice dialog's important red
 * point handler and ignores all other arguments.
 */
package com.torvinor.module.notice.js

import android.webkit.WebView
import com.torvinor.module.notice.NoticeDialog
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import org.json.JSONObject

class AnnounceImportantRedPointBridge(private val noticeDialog: NoticeDialog) : BaseBridge {
    override fun invoke(
        webView: WebView?,
        msg: JSONObject?,
        callback: String?,
        webviewType: WebviewType?,
        webviewName: String?
    ) {
        // A null message passes null, and a message without "state" passes an empty string from
        // optString.
        noticeDialog.importantRedPointStateChange(msg?.optString("state"))
    }

}
