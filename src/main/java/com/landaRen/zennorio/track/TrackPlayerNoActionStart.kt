/*
 * Report body of three values, with the wallet's free time and coin count passed to the base at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerNoActionStart(
    val transno: String,
    val knocktime: Int,
    val noactiontime: Int,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
