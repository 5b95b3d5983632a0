package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 *
 * @Description:设置属性变更埋点
 */
@Keep
data class TrackPlayerSettingInfoSummary(
    val SettingName: String,//设置选项名称
    val before: String,//变更前
    val after: String,//变更后
    val source: Int,
    val vendorId: String = WalletDataCenter.getVendorId(),
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
