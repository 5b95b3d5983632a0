/*
 * Lets the web page mark an announcement's red point as consumed. When the
 * enable_logout_ann_redpoint entry is "true", it posts to the main thread, parses the message into
 * an AnnEntity, logs the raw data, and hands annId and remindVersion to NoticeHandler.
 */
package com.torvinor.module.notice.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.module.notice.NoticeHandler
import com.torvinor.module.notice.entity.AnnEntity
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

class ConsumeRedPointBridge : BaseBridge {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        // A missing entry becomes the text "null" through toString, so only the exact text true
        // enables this bridge.
        if (ConfigCenter.prodConfig().config["enable_logout_ann_redpoint"].toString() != "true"){
            return
        }
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val annBridgeEntity = JsonHelper.fromJSON<AnnEntity>(data.toString(), AnnEntity::class.java)
            NoticeH5Log.h5Report("consume_red_point_bridge", mapOf("data" to data.toString()))
            // Parsing failures that return null skip the consume step, but the log is still sent.
            annBridgeEntity?.let {
                NoticeHandler.instance.webConsumeRedPoint(it.annId, it.remindVersion)
            }
        }
    }
}
