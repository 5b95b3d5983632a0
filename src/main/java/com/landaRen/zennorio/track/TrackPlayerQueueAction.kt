package com.landaren.zennorio.track

import androidx.annotation.Keep

import com.landaren.hotfix.runtime.patch.RuntimeDirector

import app.config3.WalletDataCenter

/**
 * Free time and coin count are read from WalletDataCenter each time an instance is built, so
 * every event carries the values current at construction.
 */
@Keep
data class TrackPlayerQueueAction(
    val transno: String,
    val gameBiz: String,
    val vendorId: String,
    val nodeId: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: String,
    val line_num: Long,
    val useTime: Long,
    val totalLineNum: Long,
    val estimate_usetime: Float,
    val op: Int
): CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {

    companion object {
        // Set by the hotfix runtime, which looks the field up by name
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
