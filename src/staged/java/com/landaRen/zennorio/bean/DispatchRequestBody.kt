/*
 * Holds the parameters of a dispatch request and, when built, signs a fixed subset of them with
 * the session's sign key and decides whether the new command line is used.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaRen.support.utils.Tools
import app.config3.UserSession
import app.launch2.LaunchCmdBuilder

@Keep
data class DispatchRequestBody(

    val bit_rate: Int,
    val biz_key: String,
    val cmd_line: String,//命令行参数
    val codec_type: Int,//当前的编解码
    val fps: Int,
    val node: String,//当前的地区
    val node_name: String,//当前的地区
    val resolution: String,
    val welink_biz_data: String,
    val welink_env: String,
    val welink_ext_data: String,
    val test_server: WelinkDispatchServer,
    val net_state: Int, // 网络类型  0- 蜂窝网络 1- Wifi   2-Unknow
    val sci_x: Int, // 横向ppi
    val sci_y: Int, // 纵向ppi
    val speed_client_type: String,
    val user_data: String,   // 服务器IP信息
    val sign: String = Tools.signNew(
        hashMapOf(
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
            "user_data" to user_data,
        ), UserSession.getSignKey()
    ).orEmpty(),
    val using_new_cmd_line: Boolean = !(LaunchCmdBuilder.isForceSdkCmdLine() && LaunchCmdBuilder.isSdkCmdLineEnabled()),
    val app_profile: String? = null,
    val queue_switch: Boolean = false
)
