/*
 * Saves a FloatIconView's size when an animation finishes, writing its width and height to the
 * size store held by GameSessionManager. Of the four Animator callbacks, only onAnimationEnd does
 * anything by default. Repeat, cancel and start return without effect unless a runtime director
 * redirects them. All four check the same key, each with its own index from 0 to 3.
 */
package com.landaren.gamecloud.playcenter.view

import android.animation.Animator
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.bellatec.GameSessionManager

internal class SizeRecordingAnimatorListener(
    private val view: FloatViewAbove13.FloatIconView
) : Animator.AnimatorListener {
    companion object {
        @JvmField
        var m__m: com.landaren.hotfix.runtime.patch.RuntimeDirector? =
            null
    }

    override fun onAnimationRepeat(animation: Animator): Unit {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = SizeRecordingAnimatorListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1f3a40b5", 0)) {
            runtimeDirector.invocationDispatch("1f3a40b5", 0, this, animation)
        }
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel as well, so a cancelled animation still
     * records the size the view has at that moment.
     */
    override fun onAnimationEnd(animation: Animator): Unit {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = SizeRecordingAnimatorListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1f3a40b5", 1)) {
            runtimeDirector.invocationDispatch("1f3a40b5", 1, this, animation)
        } else {
            // Width and height are saved by two separate calls that read the view's current size;
            // for example, a 180x64 view stores 180, then 64.
            val sizeStore = GameSessionManager.sizeStore
            sizeStore.saveWidth(this.view.width)
            sizeStore.saveHeight(this.view.height)
        }
    }

    /**
     * No saving happens here; the end callback that follows a cancel does it.
     */
    override fun onAnimationCancel(animation: Animator): Unit {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = SizeRecordingAnimatorListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1f3a40b5", 2)) {
            runtimeDirector.invocationDispatch("1f3a40b5", 2, this, animation)
        }
    }

    override fun onAnimationStart(animation: Animator): Unit {
        var runtimeDirector: com.landaren.hotfix.runtime.patch.RuntimeDirector? = SizeRecordingAnimatorListener.m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("1f3a40b5", 3)) {
            runtimeDirector.invocationDispatch("1f3a40b5", 3, this, animation)
        }
    }
}
