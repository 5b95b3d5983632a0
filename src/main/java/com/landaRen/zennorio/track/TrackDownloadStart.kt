package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

/**
 * Free time and coin count are read from TrackContext each time this object is constructed.
 */
@Keep
data class TrackDownloadStart(val targetVersion: String, val apk: String) :
    CommonTrackBodyInfo(TrackContext.currentFreeTime(), TrackContext.currentCoinCount())
