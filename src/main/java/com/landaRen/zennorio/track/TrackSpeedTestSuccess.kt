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
    val nodeName: String,
    @Transient
    val vendor_id: String = WalletDataCenter.getVendorId(),
    val op: Int
) : TrackGameNode(
    nodeId = nodeName,
    vendorId = vendor_id
)
