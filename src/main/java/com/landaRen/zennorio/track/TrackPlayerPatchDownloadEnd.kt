/*
 * Carries start_time, result and target_version, plus wallet free time and coin count fetched from
 * WalletDataCenter at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerPatchDownloadEnd(
    val start_time: String,
    val result: Int,
    val target_version: String,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
