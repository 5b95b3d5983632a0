/*
 * Carries a dispatch reply: a result code string plus optional finish, queue, maintenance and
 * network details, each defaulting to null.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
open class DispatchResp(
    val result_code: String? = null,
    val finish_result: DispatchFinishResult? = null,
    val queue_info: DispatchQueueInfo? = null,
    val maintenance_info: MaintenanceInfo? = null,
    val network_info: DispatchNetworkInfo? = null,
)
