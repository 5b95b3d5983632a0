/*
 * Tracking body holding start time, result and target version, plus wallet values read at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerPatchInstallEnd(
    val start_time: String,
    val result: Int,
    val target_version: String,
) : CommonTrackBodyInfo(WalletDataCenter.freeTime, WalletDataCenter.coinCount)
