/*
 * Reports a finished download's target version and apk alongside the wallet base values.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackDownloadFinish(
    val targetVersion: String,
    val apk: String
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
