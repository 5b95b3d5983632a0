/*
 * Copies each observed boolean onto the float ball's feedback mark, but only while the build flag
 * module_floatBallFeedbackMark is true; otherwise every change is ignored.
 */
package com.landaren.gamecloud.playcenter.main

import androidx.lifecycle.Observer
import com.landaren.gamecloud.playcenter.view.FloatViewManager
import com.landaren.zennorio.BuildConfig

/** 反馈标记观察器 —— 开关打开时同步悬浮球的反馈标记。 */
object FeedbackMarkObserver : Observer<Boolean> {
    override fun onChanged(marked: Boolean) {
        if (BuildConfig.module_floatBallFeedbackMark) {
            FloatViewManager.INSTANCE
                .setFloatBallMark(marked, FloatViewManager.FloatBallMarkEnum.FloatBallMarkFeedback)
        }
    }
}
