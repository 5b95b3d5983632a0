/*
 * Records each resumed activity as a weak reference on WolfMonitor, then runs every registered
 * resume listener after that update.
 */
package app.monitor

import android.app.Activity
import app.process.ActivityLifecycleHandler
import java.lang.ref.WeakReference

/**
 * 页面跟踪
 */
class ActivityTracker : ActivityLifecycleHandler() {
    override fun onActivityResumed(activity: Activity) {
        WolfMonitor.currentActivity = WeakReference(activity)
        WolfMonitor.listeners.forEach {
            it.run()
        }
    }
}
