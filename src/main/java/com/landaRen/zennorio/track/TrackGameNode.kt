/*
 * Base game-node payload: vendorId defaults to the TrackContext value, gameBiz to a fixed string,
 * and free time and coin count are read at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

@Keep
open class TrackGameNode(
    val nodeId: String,
    val vendorId: String = TrackContext.currentVendorId(),
    val gameBiz: String = "nap_cn"
) : CommonTrackBodyInfo(TrackContext.currentFreeTime(), TrackContext.currentCoinCount())
