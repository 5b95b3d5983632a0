/*
 * An image view that spins its drawable continuously as a loading indicator. A single animator,
 * built at construction, drives the view's rotation property. The start and pause methods share a
 * running flag, so a repeated call in the same state does nothing.
 */
package com.landaren.sdk.payplatform.cashier.view.base

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView

class LoadingImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var rotateAnimator: ObjectAnimator? = null

    private var animatorRunning = false

    init {
        // By default the animator turns the view once per second, repeating forever at a constant
        // speed. setRotationDuration changes how long each turn takes.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).apply {
            duration = 1000
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                rotation = animation.animatedValue as Float
            }
        }
    }

    fun isAnimatorRunning() = animatorRunning

    /**
     * set rotation animation duration
     * @param duration Long
     */
    fun setRotationDuration(duration: Long) {
        rotateAnimator?.duration = duration
    }

    fun tryPauseRotate() {
        // The flag makes pausing an idle view a no-op, and the rotation is not reset in that case.
        if (!animatorRunning) {
            return
        }
        rotateAnimator?.let {
            it.pause()
            // Pausing leaves the view upright at 0° rather than frozen mid-turn.
            rotation = 0f
            animatorRunning = false
        }
    }

    fun tryStartRotate() {
        if (animatorRunning) {
            return
        }
        rotateAnimator?.let {
            // start() begins again from 0°, which matches the reset done when pausing.
            it.start()
            animatorRunning = true
        }
    }

}
