package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * 资讯点击
 */
@Keep
data class TrackHomepageInfoClick(
    val gameBiz: String = "nap_cn",
    val vendorId: String = WalletDataCenter.getVendorId(),
    val info_url: String,
    val info_id: String,
    val source: Int = 1
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
