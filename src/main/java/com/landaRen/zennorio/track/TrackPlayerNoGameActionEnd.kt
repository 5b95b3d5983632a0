/*
 * Tracking record whose base class receives the wallet's free time and coin count, read when the
 * object is constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerNoGameActionEnd(
    val transno: String,
    val stage: String,
    val stage_duration: Int,
    val durationtime: Long,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
