/*
 * Tracking record of transaction number and game biz; vendorId defaults to, and free time and coin
 * count come from, WalletDataCenter at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerInLineFloatViewPageStart(
    val transno: String, //transaction_no

    val gameBiz: String,  // 游戏标识
    val vendorId: String = WalletDataCenter.vendorId // Vendor ID

)
    : CommonTrackBodyInfo(
    leftFreeTime = WalletDataCenter.freeTime,
    coin1 = WalletDataCenter.coinCount
)
