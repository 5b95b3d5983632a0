/*
 * Records a vibration button setting with its intensity and button name, stamped with
 * WalletDataCenter free time and coin count when built.
 */
package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter
import com.landaren.hotfix.runtime.patch.RuntimeDirector

@Keep
data class RichTapSettingGameButton(
    val intensity: Int, //震动强度
    val btn_name: String//震动按键
) : CommonTrackBodyInfo(leftFreeTime = WalletDataCenter.getFreeTime(), coin1 = WalletDataCenter.getCoinCount()) {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
