/*
 * Tracking payload for a node choice: the node list and the recommended node's details.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.config3.WalletDataCenter

/**
 * Free time and coin count are read from WalletDataCenter when each instance is built.
 */
@Keep
data class TrackNodeChoiceStart(
    val gameBiz: String,
    val transno: String,
    val nodeList: List<NodeTrackInfo>,
    val recoNodeId: String,
    val recoNodeLag: Long,
    val recoNodeState: Int,
    val recoVendorId: Long,
    val recoLinenum: Int,
    val autoRecommend: Int,
    val speed: Double,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
