/*
 * Keeps a weak reference to the most recently resumed activity and attaches the floating back
 * button to every resumed activity except RennoTroProtocolActivity. All other lifecycle callbacks
 * do nothing, and clearCurrentActivity lets callers drop the reference explicitly.
 */
package app.floatview2

import android.app.Activity
import android.app.Application
import android.os.Bundle
import backbutton.FloatingBackButton
import com.landaren.sdk.rennotro.protocol.RennoTroProtocolActivity
import java.lang.ref.WeakReference

class FloatViewActivityTracker(private val floatViewControl: FloatingBackButton) : Application.ActivityLifecycleCallbacks {

    /**
     * Weak, so the activity can still be garbage collected; readers of currentActivity must handle
     * a null or cleared reference.
     */
    private var currentActivityRef : WeakReference<Activity>? = null

    val currentActivity: WeakReference<Activity>?
        get() = currentActivityRef

    /**
     * clear current activity ref
     */
    fun clearCurrentActivity() {
        currentActivityRef?.clear()
        currentActivityRef = null
    }


    private fun setCurrentActivity(activity: Activity) {
        // When the same instance resumes again, the existing reference is kept rather than
        // replaced.
        if (currentActivityRef?.get() == activity) return
        currentActivityRef = WeakReference(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) {
        // RennoTroProtocolActivity never becomes current and never gets the floating button.
        if (activity is RennoTroProtocolActivity) return
        setCurrentActivity(activity)
        // Runs on every resume, including repeated resumes of the same activity.
        floatViewControl.attachToActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityDestroyed(activity: Activity) = Unit
}
