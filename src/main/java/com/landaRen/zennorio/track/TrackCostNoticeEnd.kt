/*
 * Records the end of a cost notice with its result code and checkbox state.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackCostNoticeEnd(
    val transno: String,
    val gameBiz: String,
    val result: Int,
    val checkBox: Boolean
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
