/*
 * Plain record of one node's ID, connection lag and state.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class NodeTrackInfo(
    val nodeId: String,//节点ID
    val nodeLag: Long,//节点连接延迟时间
    val nodeState: Int//节点状态
) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
