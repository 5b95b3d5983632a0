/*
 * Describes leaving the startup black page with its transaction number, game biz, stay time and
 * result code, plus the wallet free time and coin count read when the object is created.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 结束黑页面
 */
@Keep
data class TrackBlackPageEnd(
    val transno: String,
    val gameBiz: String,
    val stay_time: Long,//停留时长
    val result: Int//结果code
) : CommonTrackBodyInfo(leftFreeTime = WalletDataCenter.getFreeTime(), coin1 = WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
