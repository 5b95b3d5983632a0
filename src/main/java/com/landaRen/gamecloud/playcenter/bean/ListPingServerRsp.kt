/*
 * Models the server-list speed-test reply; Gson reads the JSON key sdk_param into sdkParam.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

/**
 * Maintenance and IP location are nullable, so either may be null.
 */
@Keep
data class ListPingServerRsp(
    @SerializedName("sdk_param")
    val sdkParam: String,
    val maintenance_info: MaintenanceInfo?,
    val ip_location: IPLocation?
)
