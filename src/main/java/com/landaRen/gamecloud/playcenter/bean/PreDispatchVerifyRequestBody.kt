package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import app.util.GsonUtils2

/**
 * @property biz_key 业务key
 * @property node_id 节点id
 * @property regions 地区
 * @property sign 签名
 * @property game_id 游戏id
 */
@Keep
data class PreDispatchVerifyRequestBody(
    val biz_key: String,
    val node_id: String,
    val regions: List<String>,
    var sign: String = "",
    val game_id: String = ""
) {
    /**
     * The sign and game_id fields stay out of the signed map.
     */
    fun getSignMap(): Map<String, Any> = HashMap<String, Any>().apply {
        put("biz_key", biz_key)
        put("node_id", node_id)
        // Empty regions are left out of the map entirely.
        regions.takeIf { it.isNotEmpty() }?.let {
            put("regions", GsonUtils2.toJson(it))
        }
    }
}
