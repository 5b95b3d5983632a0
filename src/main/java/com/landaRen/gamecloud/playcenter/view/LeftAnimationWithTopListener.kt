/*
 * Moves a FloatIconView on each frame of a Float animator. Left comes from the animated value, and
 * top comes from a shared Ref.IntRef that its creator can change while the animation runs.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import kotlin.jvm.internal.Ref
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * ref is passed as an object reference, so the caller and this listener share one mutable top
 * value instead of a copy.
 */
internal class LeftAnimationWithTopListener(
    private val view: FloatViewAbove13.FloatIconView,
    private val ref: Ref.IntRef
) : ValueAnimator.AnimatorUpdateListener {
    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = LeftAnimationWithTopListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2f3e9fa1", 0)) {
            runtimeDirector.invocationDispatch("-2f3e9fa1", 0, this, animation)
        } else {
            // The cast needs the animator to produce Floats; toInt truncates, so a value of 15.7
            // with ref.element 300 places the icon at left 15, top 300.
            val numX: Float = (animation.animatedValue as Float)
            // Top is read from ref.element on every frame, so a change to it mid-animation takes effect.
            val top: Int = this.ref.element
            this.view.updateIconPosition(numX.toInt(), top)
        }
    }
}
