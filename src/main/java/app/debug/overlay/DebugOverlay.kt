/*
 * Keeps a single floating back button on screen at a time, along with the colors to use for it, in
 * a process-wide singleton. Calling register once installs lifecycle callbacks that pass every
 * activity event to the current panel's activityRef. The show method replaces any existing panel.
 * The colors must be set before show is called to affect that panel.
 */
package app.debug.overlay

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.net.Uri
import android.os.Bundle
import backbutton.FloatingBackButton

@SuppressLint("StaticFieldLeak")
object DebugOverlay {
    /**
     * Null until the first show. After that it holds the last panel created, even after its
     * activity goes away.
     */
    private var panel: FloatingBackButton? = null
    /**
     * Both colors stay null until setColors is called. Null values are passed straight through to
     * the panel.
     */
    private var bgColor: String? = null
    private var textColor: String? = null

    /** Registers lifecycle callbacks that forward to the current panel. */
    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }

    /** Optional: custom colors. Used at next [show]. */
    fun setColors(bgColor: String?, textColor: String?) {
        this.bgColor = bgColor
        this.textColor = textColor
    }

    /** Shows the back button. Dismisses the previous one if any. */
    fun show(activity: Activity, buttonText: String, backUri: Uri) {
        // The old panel is dismissed before the reference is overwritten, so only one panel is
        // ever held.
        panel?.dismiss()
        panel = FloatingBackButton()
        panel?.show(activity, buttonText, backUri, textColor, bgColor)
    }

    /**
     * Each callback does nothing while no panel exists or while the panel's activityRef is null.
     */
    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)          { panel?.activityRef?.onActivityCreated(activity,  savedInstanceState) }

        override fun onActivityStarted(activity: Activity)                                       { panel?.activityRef?.onActivityStarted(activity) }

        override fun onActivityResumed(activity: Activity)                                       { panel?.activityRef?.onActivityResumed(activity) }

        override fun onActivityPaused(activity: Activity)                                        { panel?.activityRef?.onActivityPaused(activity) }

        override fun onActivityStopped(activity: Activity)                                       { panel?.activityRef?.onActivityStopped(activity) }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle)          { panel?.activityRef?.onActivitySaveInstanceState(activity, outState) }

        override fun onActivityDestroyed(activity: Activity)                                     { panel?.activityRef?.onActivityDestroyed(activity) }
    }
}
