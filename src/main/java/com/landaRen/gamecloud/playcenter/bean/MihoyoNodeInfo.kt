/*
 * Describes one cloud game node as parsed by Gson from snake_case JSON keys, with two helpers that
 * turn the network and queue state strings into numeric levels for display; the selected flag is
 * UI-only state that Gson skips because it is transient.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops the shrinker from removing or renaming this class, since Gson builds it by reflection
 * and matches fields by name.
 */
@Keep
data class MihoyoNodeInfo(
    @SerializedName("node_id") val nodeId: String, // 云游戏节点id
    @SerializedName("node_alias") val nodeName: String, // 云游戏节点别名
    @SerializedName("node_alias_i18n") val nodeAliasI18n: String?, // 节点国际化别名
    @SerializedName("net_state") val netState: String, // 节点网络质量
    @SerializedName("net_value") val netValue: Long, // 节点网络数据
    @SerializedName("queue_state") val queueState: String, // 节点排队信息
    @SerializedName("queue_value") val queueValue: Int, // 节点排队数据
    val recommend: Boolean,//是否为官方推荐
    @SerializedName("vendor_id") val vendorId: Long,//供应商id
    @SerializedName("region_ids") val regionIds: List<String>, // 覆盖地区ID
    @Transient var selected: Boolean = false//UI是否选中，默认不选中
) {
    /**
     * 获取网络质量数值,1优,2良好,3差
     */
    fun netStateInt():Int {
        // Matching is exact and case-sensitive, so any other string, such as "netstategood", falls
        // to the default and reads as 1, the same as good.
        return when (netState) {
            "NetStateGood" -> {
                return 1
            }
            "NetStateFair" -> {
                return 2
            }
            "NetStatePoor" -> {
                return 3
            }
            else -> {//走到这儿是没对应到，默认为优
                return 1
            }
        }
    }

    /**
     * 获取拥挤情况数值,1空闲,2有人,3较多,4拥挤
     */
    fun queueStateInt():Int {
        // "QueueStateIdle" and any unmatched string both give 1, so an unknown state looks idle;
        // "QueueStateLong" gives 3.
        return when (queueState) {
            "QueueStateShort" -> {
                return 2
            }
            "QueueStateLong" -> {
                return 3
            }
            "QueueStateFull" -> {
                return 4
            }
            "QueueStateIdle" -> {
                return 1
            }
            else -> {//走到这儿是没对应到，默认为空
                return 1
            }
        }
    }

}
