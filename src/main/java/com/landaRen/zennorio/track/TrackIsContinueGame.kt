package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * @property transno 交易单号
 */
@Keep
data class TrackIsContinueGame(
    @Transient
    val operation: Int,
    val transno: String
) : TrackOpWithProvider(operation, WalletDataCenter.getCloudProvider())
