/*
 * An op event whose provider defaults to WalletDataCenter's cloud provider at construction.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep

import app.config3.WalletDataCenter

@Keep
open class TrackOpWithProvider(
    @Transient val _op: Int,
    val provider: String = WalletDataCenter.getCloudProvider()
) : TrackOp(_op)
