/*
 * Predicate over MainActivity.TipsConfig that is true only for BasicToastConfig instances, unless
 * a set m__m redirects the call.
 */
package com.landaren.gamecloud.playcenter.main

import com.landaren.hotfix.runtime.patch.RuntimeDirector

object BasicToastFilter : (MainActivity.TipsConfig) -> Boolean {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(tips: MainActivity.TipsConfig): Boolean {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("55794084", 0) == true) {
            // The dispatched result is cast to Boolean, so the redirect target must return one.
            return runtimeDirector?.invocationDispatch("55794084", 0, this, tips) as Boolean
        }
        return tips is MainActivity.BasicToastConfig
    }
}
