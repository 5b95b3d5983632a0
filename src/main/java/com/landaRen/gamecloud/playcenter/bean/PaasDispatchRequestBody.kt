/*
 * Holds the parameters of a dispatch request and derives the subset of them that is signed.
 * Callers fill the constructor fields, read signMap to build a signature, and can then store the
 * result in sign, the only mutable property.
 */
package com.landaren.gamecloud.playcenter.bean

import app.launch2.LaunchCmdBuilder
import app.util.GsonUtils2
import app.launch2.LaunchCmdBuilder.isSdkCmdLineEnabled as isSdkCmdLineSupported
import androidx.annotation.Keep

/**
 * The property names are the snake_case keys that signMap writes, so renaming a property would not
 * change the signed keys unless signMap is edited as well.
 */
@Keep
data class PaasDispatchRequestBody(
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
    var sign: String = "",
    // The SDK command line is only used when it is supported and also forced
    val using_new_cmd_line: Boolean = !isSdkCmdLineSupported() || !LaunchCmdBuilder.isForceSdkCmdLine(),
    val queue_type: String = "",
    val game_id: String = "",
    val queue_switch: Boolean = false,
    val node: String = ""
) {

    /**
     * Parameters covered by the request signature; regions are only added when not empty.
     */
    val signMap: Map<String, Any>
        get() {
            // A fresh HashMap with no fixed key order is built on each read, and hint, net_state,
            // sid, sign, using_new_cmd_line, queue_type, game_id, queue_switch and node are never
            // added.
            val paramTable = HashMap<String, Any>()
            paramTable["bit_rate"] = bit_rate
            paramTable["biz_key"] = biz_key
            paramTable["cmd_line"] = cmd_line
            paramTable["codec_type"] = codec_type
            paramTable["env"] = env
            paramTable["ext_data"] = ext_data
            paramTable["fps"] = fps
            paramTable["node_id"] = node_id
            paramTable["resolution"] = resolution
            paramTable["user_data"] = user_data

            val regionsNotEmpty = regions.takeIf { it.isNotEmpty() }
            if (regionsNotEmpty != null) {
                // Regions go in as the string returned by GsonUtils2.toJson rather than as the
                // list, while every other entry keeps its raw Int or String value.
                paramTable["regions"] = GsonUtils2.toJson(regionsNotEmpty)
            }
            return paramTable
        }

}
