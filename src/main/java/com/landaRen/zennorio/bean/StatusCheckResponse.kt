/*
 * Wraps a status check reply whose one field is optional maintenance info.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
data class StatusCheckResponse(
    val maintenance_info: MaintenanceInfo?,
)
