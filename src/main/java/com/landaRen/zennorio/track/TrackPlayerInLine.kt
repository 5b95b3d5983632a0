/*
 * Describes a player's place in a line for tracking; _enqueue_node is passed to TrackGameNode and
 * is not kept as a property here.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * entrance defaults to WalletDataCenter.entrance, which is read again at each construction.
 */
@Keep
class TrackPlayerInLine(
    val line_num: Long,
    _enqueue_node: String,
    val transno: String,
    val nodeLag: Long,
    val nodeState: Int,
    val lineType: String,
    val totalLineNum: Long,
    val estimate_usetime: Float,
    val shake_setting: Int,
    val always_bright: Int,
    val default_node: Int,
    val queue_info_type: Int,
    val entrance:Int = WalletDataCenter.entrance,
    val line_change: Int
) : TrackGameNode(_enqueue_node)
