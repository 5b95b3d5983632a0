package com.landaren.zennorio.track

import androidx.annotation.Keep

/**
 *
 * @Description:节点埋点：重开倍速
 */
@Keep
class TrackReSpeed(
    val op: Int,
    @Transient
    val nodeName: String,
) : TrackGameNode(nodeId = nodeName)
