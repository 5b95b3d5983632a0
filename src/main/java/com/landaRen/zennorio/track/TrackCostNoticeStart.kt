package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter as TrackDefaults

/**
 * Both base values are read from TrackDefaults again each time an instance is built.
 */
@Keep
data class TrackCostNoticeStart(
    val transno: String,
    val gameBiz: String
): CommonTrackBodyInfo(TrackDefaults.firstBodyValue(), TrackDefaults.secondBodyValue())
