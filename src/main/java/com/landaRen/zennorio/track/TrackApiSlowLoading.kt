/*
 * Reports how long the first-screen API load took, tagged with the node id that WalletDataCenter
 * returns at construction time.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 首屏API加载慢点
 *
 * @param duration 耗时
 */
@Keep
data class TrackApiSlowLoading(
        val duration: Long
) : TrackGameNode(WalletDataCenter.getNodeId()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
