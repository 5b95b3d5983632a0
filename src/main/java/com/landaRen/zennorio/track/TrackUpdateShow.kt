package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * 游戏内更新弹窗展示
 */
@Keep
data class TrackUpdateShow(
    val gameBiz: String = "nap_cn",
    val op: Int,
    val updateType: Int,
    val sourceType: Int,
    val targetVersion: String,
    val transno: String
) : CommonTrackBodyInfo(
    WalletDataCenter.freeTime, WalletDataCenter.coinCount
)
