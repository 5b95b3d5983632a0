package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * 测速成功节点埋点
 */
@Keep
class TrackSpeedTestSuccess(
    val transno: String,
    @Transient
    override val nodeName: String,
    @Transient
    override val vendor_id: String = WalletDataCenter.getRegionCode(),
    val op: Int
) : TrackGameNode(
    nodeName = nodeName,
    vendor_id = vendor_id
)
