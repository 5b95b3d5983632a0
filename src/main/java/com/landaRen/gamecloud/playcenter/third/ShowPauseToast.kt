/*
 * A singleton Runnable that shows a toast with the localized string for the
 * ios_gamdpad_pause_toast key, unless the m__m director redirects the run.
 */
package com.landaren.gamecloud.playcenter.third

import utils.showToast
import app.language.LanguageManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

/**
 * 展示手柄暂停提示 Toast
 */
object ShowPauseToast : Runnable {

    override fun run() {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-2cce448e", 0)) {
                runtimeDirector.invocationDispatch("-2cce448e", 0, this, *EmptyArgs.EMPTY)
                return
            }
        }
        showToast(
            LanguageManager.getString("ios_gamdpad_pause_toast")
        )
    }

    /**
     * While this stays null, run always shows the toast directly.
     */
    @JvmField
    var m__m: RuntimeDirector? = null
}
