/*
 * Implements the Android activity lifecycle callbacks as forwarding hooks. Each of the seven
 * callbacks asks the shared runtimeDirector whether its slot under the key "-39ab08bc" is
 * redirected. If it is, the callback passes this handler and its own arguments to
 * invocationDispatch and returns. When there is no director or no redirect, every callback returns
 * without doing anything, so the base class has no lifecycle behaviour of its own.
 */
package app.process

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
Description: Activity的生命周期处理类
 **/
open class ActivityLifecycleHandler : Application.ActivityLifecycleCallbacks {

    companion object {

        /**
         * Static field shared by all handler instances; while it is null, no callback dispatches.
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null;

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Copied into a local val so the null check smart-casts, and so one director serves both
        // the isRedirect check and the dispatch even if the field changes in between.
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        // Each callback uses its own index: paused 0, started 1, destroyed 2, save state 3,
        // stopped 4, created 5, resumed 6. The pair of key and index therefore tells the callbacks
        // apart.
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 5)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 5, this, activity, savedInstanceState)
            return
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 2)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 2, this, activity)
            return
        }
    }

    override fun onActivityPaused(activity: Activity) {
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 0)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 0, this, activity)
            return
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 6)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 6, this, activity)
            return
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 3)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 3, this, activity, outState)
            return
        }
    }

    override fun onActivityStarted(activity: Activity) {
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 1)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 1, this, activity)
            return
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val runtimeDirector = ActivityLifecycleHandler.runtimeDirector
        if (runtimeDirector != null && runtimeDirector.isRedirect("-39ab08bc", 4)) {
            runtimeDirector.invocationDispatch("-39ab08bc", 4, this, activity)
            return
        }
    }
}
