/*
 * Launcher error tracking record; the entrance, speed transaction number and node id are read from
 * WalletDataCenter when the record is built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

@Keep
class TrackLauncherError(
    val reason: Int,
    val transno: String,
    val entrance: Int  = WalletDataCenter.getEntrance(),
    val speed_trans_no: String = WalletDataCenter.getSpeedTransNo(),
): TrackGameNode(WalletDataCenter.getNodeId())
