/*
 * Line-change tracking record, tagged with the given enqueue node and its change value.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

@Keep
class TrackLineChange(
    _enqueue_node: String,
    val line_change: Int
): TrackGameNode(_enqueue_node)
