/*
 * Turns activity start and stop callbacks into app-level foreground and background events for
 * subclasses that override the two hooks. The first counted start raises onBecameForeground. A
 * stop that brings stops level with starts, outside a configuration change, resets both counters
 * and raises onBecameBackground.
 */
package app.util3

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class ForegroundTracker : Application.ActivityLifecycleCallbacks {
    private var startedCount = 0
    private var stoppedCount = 0
    private var firstActivityHash: Int? = null
    private var changingConfigurations = false

    private val isAllStopped: Boolean
        get() = startedCount <= stoppedCount

    open fun onBecameForeground(){

    }

    open fun onBecameBackground(){

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Nothing to do at this point
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Nothing to do at this point
    }

    override fun onActivityPaused(activity: Activity) {
        // Nothing to do at this point
    }

    override fun onActivityResumed(activity: Activity) {
        // Nothing to do at this point
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // Nothing to do at this point
    }


    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1) {
            firstActivityHash = activity.hashCode()
            onBecameForeground()
        }
    }

    override fun onActivityStopped(activity: Activity) {
        changingConfigurations = activity.isChangingConfigurations
        // While only one start is counted, a stop from any activity other than the one recorded at
        // that start resets stoppedCount and is not counted.
        if (startedCount == 1) {
            val hashCode = activity.hashCode()
            val tempFirstActivityHash = firstActivityHash
            if (tempFirstActivityHash == null || hashCode != tempFirstActivityHash) {
                stoppedCount = 0
                return
            }
        }
        stoppedCount++
        if (isAllStopped && !changingConfigurations) {
            stoppedCount = 0
            startedCount = stoppedCount
            onBecameBackground()
        }
    }
}
