package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.config3.WalletDataCenter

/**
 * The node id is read from WalletDataCenter once per instance, at construction.
 */
@Keep
open class TrackOp(val op: Int) : TrackGameNode(WalletDataCenter.getNodeId())
