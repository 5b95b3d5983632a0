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
    val vendorId: String = WalletDataCenter.R.getRegionCode(),
    val gameBiz: String = "nap_cn",
    val entrance: Int = WalletDataCenter.R.getRetryLimit()
) : CommonTrackBodyInfo(
    WalletDataCenter.R.getFreeTime(),
    WalletDataCenter.R.getCoinCount()
)
