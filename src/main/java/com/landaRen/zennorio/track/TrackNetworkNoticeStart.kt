/*
 * Carries transno, gameBiz and source with no result field; the free time and coin count come from
 * WalletDataCenter, read once when constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackNetworkNoticeStart(
    val transno : String,
    val gameBiz : String,
    val source : Int
) : CommonTrackBodyInfo(
    leftFreeTime = WalletDataCenter.getFreeTime(),
    coin1 = WalletDataCenter.getCoinCount()
)
