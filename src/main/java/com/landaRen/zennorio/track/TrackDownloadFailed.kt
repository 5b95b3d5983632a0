/*
 * Reports a failed download by update type, target version and reason code; the game defaults to
 * nap_cn.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackDownloadFailed(
    val gameBiz: String = "nap_cn",
    val updateType: Int,
    val targetVersion: String,
    val reason: Int
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
