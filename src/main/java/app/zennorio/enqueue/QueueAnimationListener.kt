package app.zennorio.enqueue

import android.animation.Animator
import android.util.Log
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 * Logs only when an animation starts; repeat, end and cancel do nothing unless a patch redirects
 * them.
 */
class QueueAnimationListener : Animator.AnimatorListener {
    companion object {
        // Hotfix hook; when set, calls are redirected to patched code.
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onAnimationRepeat(animator: Animator) {
        val runtimeDirector = m__m
        // Each callback has its own index under one key (0 repeat, 1 end, 2 cancel, 3 start), so
        // changing an index changes which patch handles it.
        if (runtimeDirector?.isRedirect("21d8ec97", 0) == true) {
            runtimeDirector.invocationDispatch("21d8ec97", 0, this, animator)
            return
        }
    }

    override fun onAnimationEnd(animator: Animator) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("21d8ec97", 1) == true) {
            runtimeDirector.invocationDispatch("21d8ec97", 1, this, animator)
            return
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("21d8ec97", 2) == true) {
            runtimeDirector.invocationDispatch("21d8ec97", 2, this, animator)
            return
        }
    }

    override fun onAnimationStart(animator: Animator) {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect("21d8ec97", 3) == true) {
            runtimeDirector.invocationDispatch("21d8ec97", 3, this, animator)
            return
        }
        // The hash code tells apart start events from different animators.
        Log.i("ROBIN_ANIM", "disappearing ${animator.hashCode()} start")
    }
}
