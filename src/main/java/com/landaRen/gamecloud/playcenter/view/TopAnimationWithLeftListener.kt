package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import kotlin.jvm.internal.Ref
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class TopAnimationWithLeftListener(
    private val view: FloatViewAbove13.FloatIconView,
    private val ref: Ref.IntRef
) : ValueAnimator.AnimatorUpdateListener {
    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = TopAnimationWithLeftListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-2d89c702", 0)) {
            runtimeDirector.invocationDispatch("-2d89c702", 0, this, animation)
        } else {
            // Left comes from ref.element, read each frame, not from the view; values must be Floats and
            // are truncated to Int.
            this.view.updateIconPosition(this.ref.element, (animation.animatedValue as Float).toInt())
        }
    }
}
