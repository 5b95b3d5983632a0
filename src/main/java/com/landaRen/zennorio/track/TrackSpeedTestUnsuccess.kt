/*
 * Tracking record for an unsuccessful speed test, with the measured speed and ping beside their
 * limits and recommended values.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import kotlin.jvm.Transient

/**
 * nodeName and vendor_id have transient JVM fields and are handed to TrackGameNode; omitting
 * vendor_id (default WalletDataCenter.vendorId) needs named arguments for the later parameters.
 */
@Keep
class TrackSpeedTestUnsuccess(

    /**
     * 订单号
     */
    val transno: String,

    /**
     * 网络测速结果，网速
     */
    val speed: Double,

    /**
     * 延迟
     */
    val ping: Long,

    /**
     * 节点名称
     */
    @Transient
    val nodeName: String,

    /**
     * 网络测速的结果
     */
    val speed_result:String,

    /**
     * 厂商id
     */
    @Transient
    val vendor_id: String = WalletDataCenter.vendorId,

    /**
     * 网络测速的限制
     */
    val speed_limit: Double,

    /**
     * 网络测速的限制
     */
    val ping_limit: Long,

    /**
     * 网络测速的推荐
     */
    val speed_rec: Double,

    /**
     * 网络测速的推荐
     */
    val ping_rec: Long,
    /**
     * 网络测速的操作状态
     */
    val op: Int
) : TrackGameNode(
    nodeName, vendor_id
)
