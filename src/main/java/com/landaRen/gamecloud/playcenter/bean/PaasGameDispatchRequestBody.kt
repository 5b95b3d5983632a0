/*
 * Holds the parameters of a game dispatch request and builds the field map used to sign it. The
 * `signMap` getter builds a new map from the current field values on every access. It leaves out
 * `sign` and adds `hint` only when one is present.
 */
package com.landaren.gamecloud.playcenter.bean

import com.landaRen.support.utils.GsonUtils
import androidx.annotation.Keep

@Keep
data class PaasGameDispatchRequestBody(
    // 码率
    val bit_rate: Int,
    // 业务key
    val biz_key: String,
    // 编码类型
    val codec_type: Int,
    // 环境
    val env: String,
    // fps
    val fps: Int,
    // 节点
    val node: String,

    val hint: PaasDispatchHint? = null,
    // 分辨率
    val resolution: String,
    // 网络状态
    val net_state: Int,

    val user_data: String,
    // 队列类型
    val queue_type: String = "",

    val game_id: String = "",

    val dispatch_type: Int,

    val trans_no: String,
    var sign: String = ""
) {

    // Fields that go into the request signature; sign itself is left out
    val signMap: Map<String, Any>
        get() = hashMapOf<String, Any>(
            "bit_rate" to bit_rate,
            "biz_key" to biz_key,
            "codec_type" to codec_type,
            "env" to env,
            "fps" to fps,
            "node" to node,
            "resolution" to resolution,
            "net_state" to net_state,
            "user_data" to user_data,
            "queue_type" to queue_type,
            "game_id" to game_id,
            "dispatch_type" to dispatch_type,
            "trans_no" to trans_no,
        ).also {
            // A null `hint` leaves the key out rather than mapping it to null. A non-null `hint`
            // is stored as its `GsonUtils` string, so every map value is an `Int` or a `String`.
            hint?.let { hint ->
                it["hint"] = GsonUtils.toString(hint)
            }
        }
}
