package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 *
 * @Description:倍速结果埋点
 */
@Keep
data class TrackPlayerSpeedResult(
    val speed_trans_no: String,
    val action_timing: Int,
    val speed_result: String,
    val type: Int,
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount())
