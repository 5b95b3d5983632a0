/*
 * Holds the parameters of a dispatch request: stream settings, regions, node and user data. Unless
 * given, sign is computed once at construction by Tools.signNew over ten fields with the session
 * sign key, or is empty if that returns null. Unsigned fields such as hint, region_ids and
 * net_state can vary without changing it. Because copy() passes the old sign along, changing a
 * signed field that way leaves it stale.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

import com.landaRen.support.utils.Tools
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint

import app.config3.UserSession

import app.launch2.LaunchCmdBuilder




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
        = Tools.signNew(mapOf(
            "bit_rate" to bit_rate,
            "biz_key" to biz_key,
            "cmd_line" to cmd_line,
            "codec_type" to codec_type,
            "env" to env,
            "ext_data" to ext_data,
            "fps" to fps,
            "node_id" to node_id,
            "resolution" to resolution,
            "user_data" to user_data
        ), UserSession.getSignKey()) ?: "",
        val using_new_cmd_line: Boolean =
            if (LaunchCmdBuilder.isForceSdkCmdLine() && LaunchCmdBuilder.isSdkCmdLineEnabled()) {
                /**
                 * The new command line is turned off only when the SDK command line is both forced
                 * and enabled.
                 */
                false
            } else {
                // In every other case it stays on, for example when forced but not enabled.
                true
            },
        val queue_type: String = "",
        val game_id: String = "",
        val queue_switch: Boolean = false
)
