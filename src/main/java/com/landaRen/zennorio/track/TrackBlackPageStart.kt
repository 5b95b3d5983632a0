/*
 * Marks entry to the startup black page, stamped with wallet free time and coin count at
 * construction. Data class equality compares only transno and gameBiz.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * 进入启动黑页面
 */
@Keep
data class TrackBlackPageStart(
    val transno: String,
    val gameBiz: String
) : CommonTrackBodyInfo(leftFreeTime = WalletDataCenter.getFreeTime(), coin1 = WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
