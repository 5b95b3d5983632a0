/*
 * Gson model mapping the application_maintenance key to nullable maintenance info.
 */
package com.landaren.zennorio.commonlib.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AppMaintenanceBean(
    @SerializedName("application_maintenance") val info: MaintenanceInfo?,
)
