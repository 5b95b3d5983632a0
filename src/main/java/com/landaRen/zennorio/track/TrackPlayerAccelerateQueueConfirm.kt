/*
 * Records a queue-acceleration confirm result; wallet free time and coin count are read once, when
 * each instance is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerAccelerateQueueConfirm(
    val transno: String,
    val gameBiz: String = "nap_cn",
    val result: Int
) : CommonTrackBodyInfo(leftFreeTime = WalletDataCenter.freeTime, coin1 = WalletDataCenter.coinCount)
