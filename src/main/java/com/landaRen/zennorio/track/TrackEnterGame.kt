/*
 * Tracking payload for entering a game; the entrance, speed_trans_no, provider and node id are
 * read from TrackContext each time an instance is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

@Keep
data class TrackEnterGame(
    val transno: String,
    val nodeLag: Long,
    val nodeState: Int,
    val enterGameSourcePage: Int,
    val entrance: Int = TrackContext.currentEntrance(),
    val speed_trans_no: String = TrackContext.currentSpeedTransNo()
) :
    TrackGameNodeWithProvider(TrackContext.currentProvider())
