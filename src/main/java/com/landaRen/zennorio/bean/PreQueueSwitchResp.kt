/*
 * Holds a reply with a nullable switch flag and a nullable queue type string.
 */
package com.landaren.zennorio.bean

import androidx.annotation.Keep

@Keep
data class PreQueueSwitchResp(
    val switch: Boolean?,
    val queue_type: String?
)
