/*
 * Report body of four values; the base class receives the wallet's free time and coin count, read
 * at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerNoActionEnd(
    val transno: String,
    val durationtime: Long,
    val knocktime: Int,
    val endtype: Int,
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
