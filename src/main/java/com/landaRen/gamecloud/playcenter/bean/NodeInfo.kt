/*
 * Gson-mapped record of one node's identifiers, display names, latency and queue codes, vendor id
 * and covered region ids, keyed by the snake_case JSON names. `selected` is @Transient, so Gson
 * neither reads nor writes it; it starts false and is only changed locally after parsing.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * ================================================
 * 节点网速信息
 * <p>
 * ================================================
 */
@Keep
data class NodeInfo(
    @SerializedName("node_id") val nodeId: String,
    @SerializedName("node_alias") val nodeName: String,
    @SerializedName("node_alias_i18n") val nodeAliasI18n: String?,
    @SerializedName("net_state") val netState: Int,
    @SerializedName("net_value") val netValue: Long,
    @SerializedName("queue_state") val queueState: Int,
    @SerializedName("queue_value") val queueValue: Int,
    val recommend: Boolean,
    /** 节点所属供应商 id */
    @SerializedName("vendor_id") val vendorId: Long,
    /** 节点覆盖的区域 id 列表 */
    @SerializedName("region_ids") val regionIds: List<String>,
    @Transient
    var selected: Boolean = false
) {
    /**
     * Constants to compare against the parsed netState and queueState codes.
     */
    companion object{
        // 网络延迟 1:优秀，2:良好，3:较差
        const val NET_STATE_GOOD = 1
        const val NET_STATE_WELL = 2
        const val NET_STATE_BAD = 3
        // 队列情况，1:充足，2:较少,3:拥挤，4:排满
        const val QUEUE_STATE_EMPTY = 1
        const val QUEUE_STATE_LESS = 2
        const val QUEUE_STATE_CROWD = 3
        /**
         * Queue codes run one step past the latency codes, up to 4.
         */
        const val QUEUE_STATE_FULL = 4
    }
}
