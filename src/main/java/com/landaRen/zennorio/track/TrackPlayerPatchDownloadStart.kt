/*
 * Download start record, with wallet values captured when it is constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerPatchDownloadStart(
    val start_time: String,
    val target_version: String,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
