/*
 * Tracking record with an Int result; vendorId defaults to, and free time and coin count are read
 * from, WalletDataCenter when the object is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerInLineFloatViewPageEnd(

    val transno: String, //transaction_no
    val gameBiz: String,  // 游戏标识
    val vendorId: String = WalletDataCenter.vendorId, // Vendor ID
    val result: Int,
)
    : CommonTrackBodyInfo(
    leftFreeTime = WalletDataCenter.freeTime,
    coin1 = WalletDataCenter.coinCount
)
