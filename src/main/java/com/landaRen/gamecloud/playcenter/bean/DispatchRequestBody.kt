/*
 * Holds the fields of a dispatch request and, when no sign is passed, signs twelve of them with
 * the session sign key at construction. Default arguments are evaluated after the earlier
 * parameters, so sign sees the final field values, and a null from Tools.signNew becomes an empty
 * string. using_new_cmd_line is false only when isForceSdkCmdLine() and isSdkCmdLineEnabled() both
 * return true.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import app.keys.AppPrefKeys
import app.launch2.LaunchCmdBuilder
import app.launch2.LaunchCmdBuilder.isForceSdkCmdLine
import com.landaRen.support.utils.Tools
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class DispatchRequestBody(
    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,
    val codec_type: Int,
    val fps: Int,
    val node: String,
    val node_name: String,
    val resolution: String,
    val welink_biz_data: String,
    val welink_env: String,
    val welink_ext_data: String,
    val test_server: WelinkDispatchServer,
    val net_state: Int,
    val sci_x: Int,
    val sci_y: Int,
    val speed_client_type: String,
    val user_data: String,
    // node_name is not part of the signed fields
    val sign: String = Tools.signNew(
        mapOf(
            "bit_rate" to bit_rate,
            "biz_key" to biz_key,
            "cmd_line" to cmd_line,
            "codec_type" to codec_type,
            "fps" to fps,
            "node" to node,
            "resolution" to resolution,
            "welink_biz_data" to welink_biz_data,
            "welink_ext_data" to welink_ext_data,
            "welink_env" to welink_env,
            "speed_client_type" to speed_client_type,
            "user_data" to user_data
        ), app.config3.UserSession.getSignKey()
    ) ?: "",
    val using_new_cmd_line: Boolean = !isForceSdkCmdLine() || !LaunchCmdBuilder.instance.isSdkCmdLineEnabled(),
    val app_profile: String? = null,
    val queue_switch: Boolean = false,
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
