/*
 * Keeps a weak reference to the AppCompatActivity this status holder is attached to, so the holder
 * does not keep that activity alive. setActivity replaces the reference. getActivity and
 * getAttachedActivity both read it and return null before any set or after the activity is
 * collected. Each method first checks m__m: if it is set and isRedirect agrees, the result of
 * invocationDispatch replaces the method's own body.
 */
package app.lifecycle

import androidx.appcompat.app.AppCompatActivity
import com.landaren.hotfix.runtime.patch.EmptyArgs
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

abstract class BaseStatusHolder : PageStatusProvider {
    companion object {
        /**
         * Shared by all instances; while it is null, every method runs its own body.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    // 挂载的Activity
    private var activityRef: WeakReference<AppCompatActivity> = WeakReference(null)

    /**
     * Without a redirect this always returns null, so concrete statuses must come from a subclass
     * override.
     */
    override fun <T : PageStatus> getStatus(statusClass: KClass<T>): T? {
        val director = m__m
        if (director != null && director.isRedirect("1e8a21bb", 3)) {
            return director.invocationDispatch("1e8a21bb", 3, this, statusClass) as T?
        }
        return null
    }

    fun getActivity(): AppCompatActivity? {
        val director = m__m
        if (director != null && director.isRedirect("1e8a21bb", 1)) {
            return director.invocationDispatch("1e8a21bb", 1, this, *EmptyArgs.EMPTY) as AppCompatActivity?
        }
        return activityRef.get()
    }

    fun getAttachedActivity(): AppCompatActivity? {
        val director = m__m
        if (director != null && director.isRedirect("1e8a21bb", 0)) {
            return director.invocationDispatch("1e8a21bb", 0, this, *EmptyArgs.EMPTY) as AppCompatActivity?
        }
        return activityRef.get()
    }

    fun setActivity(lifecycleOwner: AppCompatActivity) {
        val director = m__m
        if (director != null && director.isRedirect("1e8a21bb", 2)) {
            director.invocationDispatch("1e8a21bb", 2, this, lifecycleOwner)
            return
        }
        activityRef = WeakReference(lifecycleOwner)
    }
}
