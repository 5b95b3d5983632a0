/*
 * Accepts an announcement list pushed by the web page. When the enable_logout_ann_redpoint entry
 * is "true", it posts to the main thread, parses the message into an AnnListResponseEntity, logs
 * the raw data, and has NoticeHandler check the list against the current game server id.
 */
package com.torvinor.module.notice.js

import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import com.torvinor.module.notice.NoticeHandler
import com.torvinor.module.notice.entity.AnnListResponseEntity
import com.torvinor.module.notice.h5log.NoticeH5Log
import com.torvinor.module.platform.data.SDKData
import com.torvinor.support.basewebview.h5log.WebviewType
import com.torvinor.support.basewebview.js.BaseBridge
import com.landaren.combo.config.ConfigCenter
import com.landaren.platform.utilities.JsonHelper
import org.json.JSONObject

class PushAnnListBridge : BaseBridge {

    override fun invoke(webView: WebView?, data: JSONObject?, callback: String?, webviewType: WebviewType?, webviewName: String?) {
        // This is the same gate as in ConsumeRedPointBridge, and an absent entry turns into "null"
        // and returns early.
        if (ConfigCenter.prodConfig().config["enable_logout_ann_redpoint"].toString() != "true"){
            return
        }
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            val annListResponseEntity = JsonHelper.fromJSON<AnnListResponseEntity>(data.toString(), AnnListResponseEntity::class.java)
            NoticeH5Log.h5Report("push_ann_list_bridge", mapOf("data" to data.toString()))
            val sdkData = SDKData.instance
            // Unlike ConsumeRedPointBridge, the parsed result is passed on without a null check.
            NoticeHandler.instance.checkAnnListResponse(annListResponseEntity, sdkData.gameData.serverId, true)
        }
    }
}
