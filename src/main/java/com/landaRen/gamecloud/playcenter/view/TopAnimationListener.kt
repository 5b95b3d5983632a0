/*
 * Moves a FloatIconView up or down while a Float animator runs, using each frame's value as the
 * new top and keeping the view's current left.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class TopAnimationListener(
    private val view: FloatViewAbove13.FloatIconView
) : ValueAnimator.AnimatorUpdateListener {
    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = TopAnimationListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("7018be8a", 0)) {
            runtimeDirector.invocationDispatch("7018be8a", 0, this, animation)
        } else {
            // left is read from the view on every frame, so only top changes; a value of 250.6
            // puts the icon at top 250 because toInt truncates.
            this.view.updateIconPosition(this.view.left, (animation.animatedValue as Float).toInt())
        }
    }
}
