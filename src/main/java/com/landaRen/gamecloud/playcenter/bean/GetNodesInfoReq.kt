/*
 * Bundles four required strings for a nodes-info lookup: biz_key, node, speed_client_type and
 * game_id.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class GetNodesInfoReq(
    val biz_key: String,
    val node: String,
    val speed_client_type: String,
    val game_id: String
)
