package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

/**
 * Free time and coin count come from TrackContext at construction; only transno is caller-supplied.
 */
@Keep
data class TrackGamePadTips(val transno: String) :
    CommonTrackBodyInfo(TrackContext.currentFreeTime(), TrackContext.currentCoinCount())
