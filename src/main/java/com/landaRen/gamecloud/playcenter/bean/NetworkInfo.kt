/*
 * Network probe result with a ping value and two bandwidth figures.
 */
package com.landaren.gamecloud.playcenter.bean

import androidx.annotation.Keep

@Keep
data class NetworkInfo(
    val ping_result: Long,
    val bandwidth: Double,
    val bandwidth_KBps: Double,
)
