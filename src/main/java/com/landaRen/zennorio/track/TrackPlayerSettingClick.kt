/*
 * Settings-click tracking payload; its base fields read free time and coin count from
 * WalletDataCenter at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerSettingClick(
        val settingno: String,
        val op: Int,
        val is_redspot: Int = 0, //0:无红点 1:有红点
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
