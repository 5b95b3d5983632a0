// Stand-in for the FloatingX floating-window library (com.petterp.floatingx), which no registry
// serves: only the members the app calls.
package com.petterp.floatingx.impl

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.overlay.ActivityOverlay
import java.lang.ref.WeakReference

/** Follows the resumed activity and moves the floating view to it. */
class ActivityStackHolder : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        top = WeakReference(activity)
        overlay?.onAttach(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        overlay?.onDetach(activity)
        if (top?.get() === activity) top = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private var top: WeakReference<Activity>? = null
        private var own: ActivityStackHolder? = null

        /** The overlay shown over the resumed activity. */
        @JvmStatic
        var overlay: ActivityOverlay? = null

        @JvmStatic
        fun topActivity(): Activity? = top?.get()

        /** Registers one holder of our own with the application (once). */
        @JvmStatic
        fun register(app: Application) {
            if (own != null) return
            own = ActivityStackHolder().also { app.registerActivityLifecycleCallbacks(it) }
        }
    }
}
