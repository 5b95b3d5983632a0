/*
 * Holds one front-page button click as a tracking body, filled from WalletDataCenter when each
 * instance is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * Only button has to be passed; every other field has a default.
 */
@Keep
data class TrackPlayerFrontPageButtonClick(
    val vendorId: String = WalletDataCenter.vendorId,
    val gameBiz: String = "nap_cn",
    val button: Int,
    val is_redspot: Int = 0
) : CommonTrackBodyInfo(WalletDataCenter.freeTime, WalletDataCenter.coinCount)
