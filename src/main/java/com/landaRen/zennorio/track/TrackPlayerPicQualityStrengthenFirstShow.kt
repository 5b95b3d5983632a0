/*
 * Tracking body needing only transno and result; vendorId defaults from WalletDataCenter and
 * gameBiz to a fixed string.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
data class TrackPlayerPicQualityStrengthenFirstShow(
    val vendorId: String = WalletDataCenter.vendorId,
    val gameBiz: String = "nap_cn",
    val transno: String,
    val result: Int
) : CommonTrackBodyInfo(WalletDataCenter.freeTime, WalletDataCenter.coinCount)
