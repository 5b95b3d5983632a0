/*
 * Holds a node-list response mapped by Gson, with queue wait seconds, nodes, low-speed network
 * info, a result code and optional maintenance info, and turns its nodes into NodeInfo items.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

/**
 *
 * 节点信息列表
 * NodeInfo
 *
 */
@Keep
data class MihoyoNodeInfoList(
    @SerializedName("wait_seconds")
    val waitSeconds: Long,              // 排队等待
    val nodes: List<MihoyoNodeInfo>,
    @SerializedName("network_info")
    val badNetwork: DispatchNetworkInfo?,    // 低速网络信息
    @SerializedName("result_code")
    val resultCode: String,             // 节点接口返回码
    @SerializedName("maintenance_info")
    val maintenanceInfo: MaintenanceInfo? = null,  // 维护信息
) {
    /**
     * Builds one NodeInfo per node in the same order, turning net and queue state into ints
     * through each node's own helpers; empty nodes give an empty list.
     */
    fun getNodeList(): List<NodeInfo> {
        return nodes.map {
            // Every entry starts with selected false, so no node is preselected here.
            return@map NodeInfo(
                nodeId = it.nodeId,
                nodeName = it.nodeName,
                nodeAliasI18n = it.nodeAliasI18n,
                netState = it.netStateInt(),
                netValue = it.netValue,
                queueState = it.queueStateInt(),
                queueValue = it.queueValue,
                recommend = it.recommend,
                vendorId = it.vendorId,
                regionIds = it.regionIds,
                selected = false
            )
        }.toMutableList()
    }
}
