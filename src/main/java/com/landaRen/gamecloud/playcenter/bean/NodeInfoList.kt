package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

/**
 * ================================================
 * 节点列表
 * <p>
 * ================================================
 */
@Keep
data class NodeInfoList(
        @SerializedName("wait_seconds") val waitSeconds: Long,
        val nodes: List<NodeInfo>,

        @SerializedName("network_info") val badNetwork:DispatchNetworkInfo?,
        @SerializedName("result_code") val resultCode:String ,

    @SerializedName("maintenance_info") val maintenanceInfo: MaintenanceInfo? = null

)
