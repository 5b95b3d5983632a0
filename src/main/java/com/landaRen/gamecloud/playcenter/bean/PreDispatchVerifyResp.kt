/*
 * Carries the pre-dispatch verification result: normal and prior queue details plus maintenance
 * info, each null when absent.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
data class PreDispatchVerifyResp(
    val queue_info: PreDispatchVerifyQueueInfo? = null,
    val prior_queue_info: PreDispatchVerifyQueueInfo? = null,
    val maintenance_info: MaintenanceInfo? = null
)
