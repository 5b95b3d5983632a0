package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * 排队状态退出日志
 */
@Keep
class TrackLineQuit(
    val op: Int,
    val useTime: Long, //排队时长
    val line_num: Long,
    _enqueue_node: String, //排队节点
    val transno: String,
    val nodeLag: Long, //排队节点延迟
    val nodeState: Int, //排队节点状态
    val lineType: String, //排队提示类型
    val entrance: Int  = WalletDataCenter.getEntrance(),
    val retry_times: String,
    val ack_retry_times: String,
    val line_change: Int,
):TrackGameNode(_enqueue_node)
