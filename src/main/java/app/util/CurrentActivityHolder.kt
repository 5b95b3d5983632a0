/*
 * Keeps a weak reference to one Activity in a single shared holder, so other code can look up the
 * Activity last handed in. Every method first checks the RuntimeDirector in m__m. If isRedirect is
 * true for that method's key and index, the call goes to invocationDispatch and the patch's result
 * is returned instead. Otherwise the method's own body runs. The one instance is built by the
 * nested InstanceHolder object.
 */
package app.util

import android.app.Activity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.lang.ref.WeakReference

class CurrentActivityHolder private constructor() {

    companion object {
        // Set by the hotfix runtime when calls of this class are redirected to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null

        /**
         * Fetched once, when the companion is initialised, so a redirect set later on
         * InstanceHolder.getInstance does not change which instance is returned here.
         */
        private val instance: CurrentActivityHolder =
            InstanceHolder.getInstance()

        fun getInstance(): CurrentActivityHolder {
            val director = m__m
            if (director != null && director.isRedirect("387696a6", 0)) {
                return director.invocationDispatch("387696a6", 0, this, *EmptyArgs.EMPTY) as CurrentActivityHolder
            }
            return instance
        }
    }

    private object InstanceHolder {
        @JvmField
        var m__m: RuntimeDirector? = null
        private val instance: CurrentActivityHolder = CurrentActivityHolder()
        fun getInstance(): CurrentActivityHolder {
            val director = m__m
            if (director != null && director.isRedirect("57086241", 0)) {
                return director.invocationDispatch("57086241", 0, this, *EmptyArgs.EMPTY) as CurrentActivityHolder
            }
            return instance
        }
    }

    /**
     * Weak, so this holder alone does not keep an Activity from being garbage-collected; it stays
     * null until setCurrentActivity is first called.
     */
    private var activityRef: WeakReference<Activity?>? = null

    fun setCurrentActivity(activity: Activity?) {
        val director = m__m
        if (director != null && director.isRedirect("-167a5722", 0)) {
            director.invocationDispatch("-167a5722", 0, this, activity)
            return
        }

        // Replaces any earlier reference; passing null stores a reference to null, so
        // getCurrentActivity then returns null.
        activityRef = WeakReference(activity)
    }

    fun getCurrentActivity(): Activity? {
        val director = m__m
        if (director != null && director.isRedirect("-167a5722", 1)) {
            return director.invocationDispatch("-167a5722", 1, this, *EmptyArgs.EMPTY) as Activity?
        }
        // Null if nothing was ever set, null was set, or the Activity has since been collected.
        return activityRef?.get()
    }
}
