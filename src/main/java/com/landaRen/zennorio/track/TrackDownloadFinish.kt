package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter as TrackDefaults

@Keep
data class TrackDownloadFinish(
    val targetVersion: String,
    val apk: String
): CommonTrackBodyInfo(TrackDefaults.firstBodyValue(), TrackDefaults.secondBodyValue())
