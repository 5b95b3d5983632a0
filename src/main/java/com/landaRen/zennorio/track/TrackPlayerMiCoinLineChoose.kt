package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * 排队选择
 */
@Keep
data class TrackPlayerMiCoinLineChoose(
    val op: Int,
    val transno: String,
    val vendorId: String = WalletDataCenter.getVendorId(),
    val gameBiz: String = "nap_cn",
    val entrance: Int = WalletDataCenter.getEntrance()
) : CommonTrackBodyInfo(
    WalletDataCenter.getFreeTime(),
    WalletDataCenter.getCoinCount()
)
