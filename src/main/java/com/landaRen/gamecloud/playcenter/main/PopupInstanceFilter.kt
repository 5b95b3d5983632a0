/*
 * Predicate over MainActivity.TipsConfig that is true only for BasicToastConfig instances, unless
 * m__m is set and redirects.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PopupInstanceFilter : (MainActivity.TipsConfig) -> Boolean {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(tips: MainActivity.TipsConfig): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("9a6f8df", 0) == true) {
            // A redirected call returns the dispatched value cast to Boolean instead.
            return runtimeDirector?.invocationDispatch("9a6f8df", 0, this, tips) as Boolean
        }
        return tips is MainActivity.BasicToastConfig
    }
}
