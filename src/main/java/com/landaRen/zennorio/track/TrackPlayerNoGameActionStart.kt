/*
 * Same fields as the end record minus durationtime, and the wallet values are likewise read at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerNoGameActionStart(
    val transno: String,
    val stage: String,
    val stage_duration: Int,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
