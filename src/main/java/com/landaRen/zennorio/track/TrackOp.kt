package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.config3.WalletDataCenter

/**
 * Coin text is read from WalletDataCenter once per instance, at construction.
 */
@Keep
open class TrackOp(val op: Int) : TrackGameNode(WalletDataCenter.getNodeId())
