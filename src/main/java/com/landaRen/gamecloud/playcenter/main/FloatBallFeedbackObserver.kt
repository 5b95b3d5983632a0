/*
 * LiveData observer that copies each Boolean it receives into GameSessionManager's feedback mark,
 * subject to a build flag and to a redirect through m__m.
 */
package com.landaren.gamecloud.playcenter.main

import androidx.lifecycle.Observer
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.zennorio.BuildConfig
import app.bellatec.GameSessionManager

object FloatBallFeedbackObserver : Observer<Boolean> {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onChanged(value: Boolean) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("6bfa90f", 0) == true) {
            runtimeDirector?.invocationDispatch("6bfa90f", 0, this, value)
            return
        }
        // When BuildConfig.module_floatBallFeedbackMark is false every change is ignored, so the
        // mark keeps whatever value it last had.
        if (BuildConfig.module_floatBallFeedbackMark) {
            GameSessionManager.getInstance().setFeedbackMark(value)
        }
    }
}
