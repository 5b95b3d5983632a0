/*
 * Copies each observed boolean onto the float ball's vibration mark, with no build flag check,
 * unlike the feedback observer.
 */
package com.landaren.gamecloud.playcenter.main

import androidx.lifecycle.Observer
import com.landaren.gamecloud.playcenter.view.FloatViewManager

/** 震动标记观察器 —— 同步悬浮球的震动标记。 */
object VibrationMarkObserver : Observer<Boolean> {
    override fun onChanged(enabled: Boolean) {
        FloatViewManager.INSTANCE
            .setFloatBallMark(enabled, FloatViewManager.FloatBallMarkEnum.FloatBallMarkVibration)
    }
}
