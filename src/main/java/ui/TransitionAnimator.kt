/*
 * Base for a pair of enter and exit animations on a FrameLayout: subclasses build the Animator
 * objects, and this class keeps the latest of each, starts them and reports how long they take.
 * Starting one side cancels only the previous animator of that side, and cancelAll stops and
 * forgets both. Each method is first offered to the shared companion RuntimeDirector, whose
 * dispatched result replaces the method's own work when it reports a redirect.
 */
package ui

import android.animation.Animator
import android.widget.FrameLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

abstract class TransitionAnimator {
    /**
     * Latest animators created by startIn and startOut; null before the first start and after
     * cancelAll.
     */
    private var inAnimator: Animator? = null
    private var outAnimator: Animator? = null
    /**
     * Called by startIn each time, and its result replaces the stored in animator; the target may
     * be null.
     */
    abstract fun createInAnimator(target: FrameLayout?): Animator
    abstract fun createOutAnimator(target: FrameLayout?): Animator
    fun isInRunning(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-741b32ea", 0)) {
            return runtimeDirector.invocationDispatch("-741b32ea", 0, this, *EmptyArgs.EMPTY) as Boolean
        }
        return inAnimator?.isRunning ?: false
    }

    fun isOutRunning(): Boolean {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-741b32ea", 1)) {
            return runtimeDirector.invocationDispatch("-741b32ea", 1, this, *EmptyArgs.EMPTY) as Boolean
        }
        return outAnimator?.isRunning ?: false
    }

    fun startIn(target: FrameLayout?): Long {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-741b32ea", 3)) {
            return runtimeDirector.invocationDispatch("-741b32ea", 3, this, target) as Long
        }
        inAnimator?.cancel()
        inAnimator = createInAnimator(target)
        // If the new animator is already running, it is not started again, and only its duration,
        // without the start delay, is returned.
        if (inAnimator?.isRunning == true) {
            return inAnimator?.duration?: 0L
        } else {
            inAnimator?.start()
            // For example, duration 300 ms and startDelay 100 ms return 400, the time until the
            // animation ends.
            return inAnimator?.let { getDurationOf(it) } ?: 0L
        }
    }

    fun startOut(target: FrameLayout?): Long {
        var runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-741b32ea", 4)) {
            return runtimeDirector.invocationDispatch("-741b32ea", 4, this, target) as Long
        }
        outAnimator?.cancel()
        outAnimator = createOutAnimator(target)

        if (outAnimator?.isRunning == true) {
            return outAnimator?.duration ?: 0L
        } else {
            outAnimator?.start()
            return outAnimator?.let { getDurationOf(it) } ?: 0L
        }
    }

    fun getDurationOf(animator: Animator): Long {
        var runtimeDirector = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-741b32ea", 2)) {
            return runtimeDirector.invocationDispatch("-741b32ea", 2, this, animator) as Long
        }
        return animator.duration + animator.startDelay
    }

    /**
     * After this, isInRunning and isOutRunning return false until a new start.
     */
    fun cancelAll() {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-741b32ea", 5)) {
            runtimeDirector.invocationDispatch("-741b32ea", 5, this, *EmptyArgs.EMPTY)
            return
        }
        inAnimator?.cancel()
        outAnimator?.cancel()
        inAnimator = null
        outAnimator = null
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
