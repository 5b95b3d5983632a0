/*
 * Holds a status check reply whose only field is optional maintenance info.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
data class StatusCheckResponse(
    val maintenance_info: MaintenanceInfo?
) {

}
