/*
 * Builds a signed request body, filling game id, extension data and signature from shared
 * configuration when callers pass only a transaction number.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaRen.support.utils.Tools
import app.config3.UserSession
import app.config3.WalletDataCenter
import com.landaRen.support.utils.GsonUtils

@Keep
data class ListPingServerRequestBody(
        val biz_key: String = "nap_cn",
        val game_id: String = WalletDataCenter.getGameId(),
        val trans_no : String,
        val ext_data: String = GsonUtils.toString(mapOf("platform" to 2)),
        // 签名基于（可能取默认值的）biz_key、game_id 与 trans_no 计算
        val sign : String = Tools.signNew(mapOf("biz_key" to biz_key, "game_id" to game_id, "trans_no" to trans_no), UserSession.getSignKey()) ?: ""
)
