package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaRen.support.utils.Tools
import h7.f_2
import n7.c_2
import s7.m_2

@Keep
data class ListPingServerRequestBody(
        val biz_key: String = "nap_cn",
        val game_id: String = c_2.P.b(),
        val trans_no : String,
        val ext_data: String = m_2.e(mapOf("platform" to 2)),
        // 签名基于（可能取默认值的）biz_key、game_id 与 trans_no 计算
        val sign : String = Tools.signNew(mapOf("biz_key" to biz_key, "game_id" to game_id, "trans_no" to trans_no), f_2.a.b()) ?: ""
)
