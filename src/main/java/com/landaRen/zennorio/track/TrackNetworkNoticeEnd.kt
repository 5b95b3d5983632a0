/*
 * Carries transno, gameBiz, source and result; the free time and coin count come from
 * WalletDataCenter, read once when this object is constructed.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackNetworkNoticeEnd(
    val transno : String,
    val gameBiz : String,
    val source : Int,
    val result : Int
) : CommonTrackBodyInfo(
    leftFreeTime = WalletDataCenter.getFreeTime(),
    coin1 = WalletDataCenter.getCoinCount()
)
