/*
 * Queue response: a ticket status plus finish, queue and maintenance details, each of which may be
 * null.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep
import com.landaren.zennorio.commonlib.bean.MaintenanceInfo

@Keep
data class QueueResp(
    val ticket_status: String,
    val finish_result: DispatchFinishResult?,
    val queue_info: DispatchQueueInfo?,
    val maintenance_info: MaintenanceInfo?,
)
