package com.landaren.zennorio.track

import androidx.annotation.Keep
import app.config3.WalletDataCenter

/**
 * Free time and coin count come from WalletDataCenter when each instance is built.
 */
@Keep
data class TrackPlayerGamepadState(val type: Int, val Gamepad: String) :
    CommonTrackBodyInfo(WalletDataCenter.freeTime, WalletDataCenter.coinCount)
