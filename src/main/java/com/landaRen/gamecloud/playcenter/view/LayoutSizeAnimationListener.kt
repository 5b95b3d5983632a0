/*
 * Resizes the llGamepadShortcutKey layout inside a FloatIconView on each animator frame. Depending
 * on the end type, it sets either the layout's height or its width from the animated value. Each
 * frame it reads the layout's current params, changes that one dimension and assigns the params
 * back so the layout is redone.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaRen.cloudgames.Nap.R

internal class LayoutSizeAnimationListener(
    private val flag: Boolean,
    private val view: FloatViewAbove13.FloatIconView,
    private val endType: FloatViewAbove13.EndType
) : ValueAnimator.AnimatorUpdateListener {
    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }

    override fun onAnimationUpdate(animation: ValueAnimator) {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = LayoutSizeAnimationListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("225fbd4a", 0)) {
            runtimeDirector.invocationDispatch("225fbd4a", 0, this, animation)
            return
        }
        // The animator must produce Int values, for example from ofInt; a Float value would make
        // the casts below throw ClassCastException.
        val layoutParams: ViewGroup.LayoutParams =
            (this.view.findViewById<View>(R.id.llGamepadShortcutKey) as LinearLayout).layoutParams

        // Horizontal end position animates the height, otherwise the width
        if (endType == FloatViewAbove13.EndType.X) {
            // For example, an animated value of 120 with EndType.X sets the height to 120 px and
            // leaves the width unchanged.
            layoutParams.height = (animation.animatedValue as Int)
        } else {
            layoutParams.width = (animation.animatedValue as Int)
        }


        (this.view.findViewById<View>(R.id.llGamepadShortcutKey) as LinearLayout).layoutParams =
            layoutParams
    }
}
