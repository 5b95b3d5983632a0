/*
 * Records a coin-redeem result and error message, capturing wallet free time and coin count at
 * construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerCoinRedeem(
    val result: Int,
    val error_msg: String
) : CommonTrackBodyInfo(leftFreeTime = WalletDataCenter.freeTime, coin1 = WalletDataCenter.coinCount)
