/*
 * Tracks whether the application has any started activity by counting start and stop callbacks on
 * one shared tracker that register() hooks into the Application. The first start marks the app
 * foreground and calls onForeground on each listener, and a stop that leaves the count at zero or
 * below marks it background and calls onBackground. Listeners sit in a copy-on-write list, so
 * iterating them during notification works on a snapshot. Every member first asks its runtime
 * director whether to redirect; if it does, the dispatched result is returned and the local logic
 * is skipped.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.log.SoraLog
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The private constructor means the only tracker built here is INSTANCE, and callers reach it
 * through instance or register.
 */
class ForegroundTracker private constructor() : Application.ActivityLifecycleCallbacks {

    companion object {
        // Hotfix hook for the tracker's own methods; when set, calls may be redirected to a patch.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

        // Hotfix hook for the companion's methods.
        @JvmField
        var companionRuntimeDirector: RuntimeDirector? = null

        val INSTANCE = ForegroundTracker()
        /**
         * Set to false after the first register call, so later calls, even with a different
         * Application, do not add the callbacks a second time.
         */
        private var needRegister = true

        val instance: ForegroundTracker
            get() {
                companionRuntimeDirector?.let { director ->
                    if (director.isRedirect("-35e3786d", 0)) {
                        return director.invocationDispatch("-35e3786d", 0, this, *EmptyArgs.EMPTY) as ForegroundTracker
                    }
                }
                return INSTANCE
            }

        /**
         * Returns the shared tracker either way, so callers can chain on it; until this runs, no
         * lifecycle callback arrives and isForeground stays false.
         */
        fun register(application: Application): ForegroundTracker {
            companionRuntimeDirector?.let { director ->
                if (director.isRedirect("-35e3786d", 1)) {
                    return director.invocationDispatch("-35e3786d", 1, this, application) as ForegroundTracker
                }
            }
            if (needRegister) {
                // Registers whatever the instance getter yields, so a redirect of that getter also
                // changes which object receives the callbacks.
                application.registerActivityLifecycleCallbacks(instance)
                needRegister = false
            }
            return instance
        }
    }

    private val listeners: MutableList<ForegroundListener> = CopyOnWriteArrayList()

    interface ForegroundListener {
        fun onForeground()
        fun onBackground()
    }

    @Volatile
    private var startedCount = 0
    private var isForeground = false

    /**
     * Always the negation of the isForeground field unless redirected.
     */
    val isBackground: Boolean
        get() {
            runtimeDirector?.let { director ->
                if (director.isRedirect("1e6a6e0b", 1)) {
                    return director.invocationDispatch("1e6a6e0b", 1, this, *EmptyArgs.EMPTY) as Boolean
                }
            }
            return !isForeground
        }

    fun isForeground(): Boolean {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 0)) {
                return director.invocationDispatch("1e6a6e0b", 0, this, *EmptyArgs.EMPTY) as Boolean
            }
        }
        return isForeground
    }

    fun addListener(listener: ForegroundListener) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 2)) {
                director.invocationDispatch("1e6a6e0b", 2, this, listener)
                return
            }
        }
        // The contains check keeps each listener, compared by equals, in the list at most once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: ForegroundListener) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 3)) {
                director.invocationDispatch("1e6a6e0b", 3, this, listener)
                return
            }
        }
        // Removing a listener that was never added leaves the list unchanged.
        listeners.remove(listener)
    }

    fun clearListeners() {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 4)) {
                director.invocationDispatch("1e6a6e0b", 4, this, *EmptyArgs.EMPTY)
                return
            }
        }
        listeners.clear()
    }

    /**
     * Like the resumed, paused, save-state and destroyed callbacks, this does nothing unless
     * redirected.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 5)) {
                director.invocationDispatch("1e6a6e0b", 5, this, activity, savedInstanceState)
                return
            }
        }
    }

    override fun onActivityStarted(activity: Activity) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 6)) {
                director.invocationDispatch("1e6a6e0b", 6, this, activity)
                return
            }
        }
        SoraLog.v("onActivityStarted " + activity)
        startedCount++
        if (startedCount == 1) {
            isForeground = true
            for (listener in listeners) {
                try {
                    listener.onForeground()
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 7)) {
                director.invocationDispatch("1e6a6e0b", 7, this, activity)
                return
            }
        }
    }

    override fun onActivityPaused(activity: Activity) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 8)) {
                director.invocationDispatch("1e6a6e0b", 8, this, activity)
                return
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 9)) {
                director.invocationDispatch("1e6a6e0b", 9, this, activity)
                return
            }
        }
        SoraLog.v("onActivityStopped " + activity)
        startedCount--
        if (startedCount <= 0) {
            isForeground = false
            for (listener in listeners) {
                try {
                    listener.onBackground()
                } catch (e: Exception) {
                    // Ignored
                }
            }
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 10)) {
                director.invocationDispatch("1e6a6e0b", 10, this, activity, outState)
                return
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        runtimeDirector?.let { director ->
            if (director.isRedirect("1e6a6e0b", 11)) {
                director.invocationDispatch("1e6a6e0b", 11, this, activity)
                return
            }
        }
    }
}
