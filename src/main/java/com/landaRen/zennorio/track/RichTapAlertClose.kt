/*
 * Event body with op and popup display time, plus wallet free time and coin count.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class RichTapAlertClose(
    val op: Int,
    val display_duration: Long//弹窗显示的时间
) : CommonTrackBodyInfo(WalletDataCenter.getFreeTime(), WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
