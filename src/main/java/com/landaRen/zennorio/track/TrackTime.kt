/*
 * Tracking record for a duration and its start time, with the current WalletDataCenter free time
 * and coin count.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
class TrackTime(
    val duration: Long,
    val startTime: String
) : CommonTrackBodyInfo(
    WalletDataCenter.freeTime, WalletDataCenter.coinCount
)
