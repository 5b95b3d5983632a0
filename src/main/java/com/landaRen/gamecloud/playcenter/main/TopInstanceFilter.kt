/*
 * Predicate over MainActivity.TipsConfig that is true only when the config is a BasicToastConfig,
 * unless m__m redirects.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object TopInstanceFilter : (MainActivity.TipsConfig) -> Boolean {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(tips: MainActivity.TipsConfig): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("9a6fca0", 0) == true) {
            // The redirected result is cast to Boolean, so the target must return one.
            return runtimeDirector?.invocationDispatch("9a6fca0", 0, this, tips) as Boolean
        }
        return tips is MainActivity.BasicToastConfig
    }
}
