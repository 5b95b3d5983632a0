/*
 * Moves a FloatIconView sideways while a Float animator runs, using each frame's value as the new
 * left and keeping the view's current top.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class LeftAnimationListener(
    private val view: FloatViewAbove13.FloatIconView
) : ValueAnimator.AnimatorUpdateListener {
    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = LeftAnimationListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("6e63e5eb", 0)) {
            runtimeDirector.invocationDispatch("6e63e5eb", 0, this, animation)
        } else {
            // The Float is truncated toward zero, so 42.9 gives left 42; top is read from the view
            // on every frame, so the vertical position stays where it is.
            this.view.updateIconPosition((animation.animatedValue as Float).toInt(), this.view.top)
        }
    }
}
