/*
 * Subclassable tracking body with start time and target version, plus wallet values read at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
open class TrackPlayerPatchInstallStart(
    val start_time: String,
    val target_version: String,
) : CommonTrackBodyInfo(WalletDataCenter.freeTime, WalletDataCenter.coinCount)
