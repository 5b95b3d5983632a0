/*
 * Pairs a nullable switch flag with a nullable queue type string.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class PreQueueSwitchResp(
    val switch: Boolean?,
    val queue_type: String?
)
