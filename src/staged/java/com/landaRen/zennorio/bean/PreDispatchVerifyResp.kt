/*
 * Carries the optional parts of a pre-dispatch verify response: regular and prior queue info, both
 * PreDispatchVerifyQueueInfo, plus maintenance info, each null by default.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class PreDispatchVerifyResp(
    val queue_info: PreDispatchVerifyQueueInfo? = null,
    val prior_queue_info: PreDispatchVerifyQueueInfo? = null,
    val maintenance_info: MaintenanceInfo? = null
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
