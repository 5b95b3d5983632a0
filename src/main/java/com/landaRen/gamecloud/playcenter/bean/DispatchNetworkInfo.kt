/*
 * Pairs a node's name and id with its own NetworkInfo and the minimum and recommended NetworkInfo
 * requirements.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class DispatchNetworkInfo(
    val node_info: NetworkInfo,
    val min_requirement: NetworkInfo,
    val recommend_requirement: NetworkInfo,
    val node_name: String,
    val node_id: String
)
