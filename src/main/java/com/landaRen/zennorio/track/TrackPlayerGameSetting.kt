/*
 * Wraps a list of maps as a tracking body with wallet figures read at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerGameSetting(val abtest_info_raw: List<Map<String, Any?>>) :
    CommonTrackBodyInfo(WalletDataCenter.freeTime, WalletDataCenter.coinCount)
