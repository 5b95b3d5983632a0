/*
 * Carries the parameters of a dispatch request and signs most of them when the object is built,
 * unless the caller passes its own sign.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

import com.landaRen.support.utils.Tools
import com.landaren.gamecloud.playcenter.bean.PaasDispatchHint

import config.CloudGameConfig

import signing.SignKeyProvider


import util.CmdLineSupport
import util.toSignValue

/**
 * The default sign is computed by Tools.signNew over a map of ten fields, with regions converted
 * by toSignValue, using SignKeyProvider.key(); hint, net_state, sid and the last four fields are
 * not signed, and a null result becomes an empty string. using_new_cmd_line is false only when
 * legacy mode exists and the config prefers it.
 */
@Keep
public data class PaasDispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val env: String,
    val ext_data: String = "",
    val fps: Int,
    val hint: PaasDispatchHint? = null,
    val node_id: String,
    val regions: List<String>,
    val resolution: String,
    val net_state: Int,
    val sid: String = "",
    val user_data: String,
    //签名
    var sign: String = Tools.signNew(
        mapOf(
            "bit_rate" to bit_rate,
            "biz_key" to biz_key,
            "cmd_line" to cmd_line,
            "codec_type" to codec_type,
            "env" to env,
            "ext_data" to ext_data,
            "fps" to fps,
            "node_id" to node_id,
            "resolution" to resolution,
            "user_data" to user_data,
            "regions" to regions.toSignValue(),
        ),
        SignKeyProvider.key()
    ) ?: "",
    // The new command line is used unless both legacy conditions hold
    val using_new_cmd_line: Boolean = !CmdLineSupport.hasLegacyMode() || !CloudGameConfig.preferLegacyCmdLine(),
    val queue_type: String = "",
    val game_id: String = "",
    val queue_switch: Boolean = false,
)
