/*
 * Records an area-init result per node; a plain class, so no generated equals, hashCode or copy.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
class TrackPlayerAreaInit(
    val transno: String,
    val nodeId: String,
    val result: Int
) : CommonTrackBodyInfo(leftFreeTime = WalletDataCenter.freeTime, coin1 = WalletDataCenter.coinCount)
