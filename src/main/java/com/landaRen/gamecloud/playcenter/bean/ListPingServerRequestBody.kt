package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import app.config3.WalletDataCenter
import app.keys.AppPrefKeys
import com.landaRen.support.utils.GsonUtils

import com.landaRen.support.utils.Tools

/**
 * 服务列表测速API参数
 */
@Keep
data class ListPingServerRequestBody(
    val biz_key: String = "nap_cn",
    val game_id: String = WalletDataCenter.getGameId(),
    val trans_no: String,
    val ext_data: String = GsonUtils.toString(mapOf("platform" to 2)),
    val sign: String = Tools.signNew(
        mapOf(
            "biz_key" to biz_key,
            "game_id" to game_id,
            "trans_no" to trans_no,
        ), app.config3.UserSession.getSignKey()
    ) ?: ""
)
