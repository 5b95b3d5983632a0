package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * Both base values are read from WalletDataCenter again each time an instance is built.
 */
@Keep
data class TrackCostNoticeStart(
    val transno: String,
    val gameBiz: String
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
