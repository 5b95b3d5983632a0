/*
 * Exit event payload; the provider and node id are read from TrackContext at construction unless
 * the provider is passed in.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import tracking.TrackContext

@Keep
class TrackExit(
    val reason: Int,
    val error_code: Int,
    val transno: String,
    val provider: String = TrackContext.currentProvider()
) : TrackGameNode(TrackContext.currentNodeId())
