package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * page start
 */
@Keep
data class TrackPlayerInLineInfoPageStart(
        val transno: String,
        val gameBiz: String,
        val vendorId: String = WalletDataCenter.getVendorId(),
        val nodeId: String,
        val nodeLag: Long,
        val nodeState: Int,
        val lineType: Int,
        val line_num: Long,
        val switchno: String,
        val totalLineNum: Long
) : CommonTrackBodyInfo(
        WalletDataCenter.getFreeTime(),
        WalletDataCenter.getCoinCount()
)
