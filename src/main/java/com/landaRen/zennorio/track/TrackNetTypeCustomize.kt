package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * The node id is read from WalletDataCenter once, when this event is constructed.
 */
@Keep
data class TrackNetTypeCustomize(
    val settingno: String,
    val op: Int,
    val selected_info_before: String,
    val selected_info_after: String
) : TrackGameNodeWithProvider(
    provider = WalletDataCenter.getCloudProvider()
)
