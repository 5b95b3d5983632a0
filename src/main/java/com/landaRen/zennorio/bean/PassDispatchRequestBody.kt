package com.landaren.zennorio.bean

import androidx.annotation.Keep

import com.landaRen.support.utils.Tools
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint

import h7.f_2

import ja.a_2

import oj.i1_2

import qj.c1_2

import s7.k0_2

/**
 * sign is computed once, from the listed fields only, when no value is passed; a null result
 * becomes "". copy() passes the old sign along, so changing a signed field that way leaves the
 * signature stale.
 */
@Keep
data class PassDispatchRequestBody(
        val bit_rate: Int,
        val biz_key: String,
        val cmd_line: String,
        val codec_type: Int,
        val env: String,
        val ext_data: String = "",
        val fps: Int,
        val hint: PaasDispatchHint? = null,
        val node_id: String,
        val region_ids: List<String>,
        val resolution: String,
        val net_state: Int,
        val sid: String = "",
        val user_data: String,
        var sign: String
        = Tools.signNew(c1_2.W(
            i1_2.a("bit_rate", bit_rate),
            i1_2.a("biz_key", biz_key),
            i1_2.a("cmd_line", cmd_line),
            i1_2.a("codec_type", codec_type),
            i1_2.a("env", env),
            i1_2.a("ext_data", ext_data),
            i1_2.a("fps", fps),
            i1_2.a("node_id", node_id),
            i1_2.a("resolution", resolution),
            i1_2.a("user_data", user_data)
        ), f_2.a.b()) ?: "",
        val using_new_cmd_line: Boolean =
            if (k0_2.v() && a_2.V.x()) {
                /**
                 * False only when both checks pass; any other case sends true.
                 */
                false
            } else {
                true
            },
        val queue_type: String = "",
        val game_id: String = "",
        val queue_switch: Boolean = false
)
