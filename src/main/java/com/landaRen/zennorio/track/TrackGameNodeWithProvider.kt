/*
 * Adds a provider to TrackGameNode; the node id always comes from TrackContext.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

@Keep
open class TrackGameNodeWithProvider(val provider: String = TrackContext.currentProvider()) :
    TrackGameNode(TrackContext.currentNodeId())
