/*
 * Tracking record for starting a game, holding the order number, vendor id and entrance position.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * The defaults, free time and coin count are read from WalletDataCenter each time an instance is
 * built.
 */
@Keep
data class TrackStartGame(

    /**
     * 订单号
     */
    val transno: String,

    /**
     * 厂商id
     */
    val vendorId: String = WalletDataCenter.vendorId,

    /**
     * 从什么位置进入游戏
     */
    val entrance: Int = WalletDataCenter.entrance

) : CommonTrackBodyInfo(
    WalletDataCenter.freeTime, WalletDataCenter.coinCount
)
