/*
 * Wraps the node_info of a dispatch response and turns it into a NodeInfo, with the net and queue
 * states converted to ints and true passed as the last argument. Equality and hash use only this
 * field, so any state inherited from DispatchResp does not affect them.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 游戏调度
 */
@Keep
data class PaasGameDispatchResp(
    //mihoyo节点信息
    @SerializedName("node_info") val mihoyoNodeInfo: MihoyoNodeInfo? = null
) : DispatchResp() {

    /**
     * 由mihoyo节点信息生成NodeInfo
     */
    fun getNodeInfo(): NodeInfo? {
        // Yields null when no node_info was received.
        return mihoyoNodeInfo?.let {
            NodeInfo(
                it.nodeId, it.nodeName, it.nodeAliasI18n, it.netStateInt(), it.netValue,
                it.queueStateInt(), it.queueValue, it.recommend, it.vendorId, it.regionIds,
                true
            )
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaasGameDispatchResp) return false

        if (mihoyoNodeInfo != other.mihoyoNodeInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // A null node info hashes to 0 through Kotlin's nullable hashCode extension.
        return mihoyoNodeInfo.hashCode()
    }
}
