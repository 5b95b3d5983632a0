/*
 * Keeps a list of weak references to live activities in the main process, and in other processes
 * runs an SDK-init step instead. registerLifecycle chooses between the two: in the main process it
 * installs callbacks that add each created activity, except one whose activityName matches a fixed
 * string, and remove entries when activities are destroyed. Weak references keep the list from
 * holding activities alive. The companion also holds two volatile flags, SDK-initialised and
 * app-visible. The single tracker comes from the nested SingletonHolder object.
 */
package app.core

import android.app.Activity
import android.os.Bundle
import app.dialog3.SdkHolderLocator
import com.landaren.zennorio.commonlib.config.BaseActivity
import app.process.ActivityLifecycleHandler as ActivityLifecycleListener
import utils.isMainProcess
import com.landaren.zennorio.interfaces.sdkholder.SdkHolderService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import java.lang.ref.WeakReference

/**
 * 管理Activity
 *
 */
class ActivityTracker private constructor() {
    /**
     * A WeakReference does not keep its activity, so anyone reading this list must allow get() to
     * return null.
     */
    private val activityRefs = arrayListOf<WeakReference<Activity>>()

    /**
     * Returns the live list itself, not a copy, so changes made by a caller change what is
     * tracked.
     */
    fun getActivityRefs(): ArrayList<WeakReference<Activity>> {
        return if (Companion.runtimeDirector?.isRedirect("10d1146a", 0)==true) {
            Companion.runtimeDirector?.invocationDispatch("10d1146a", 0, this, *arrayOf()) as ArrayList<WeakReference<Activity>>
        } else {
            activityRefs
        }
    }

    /**
     * Runs in place of lifecycle tracking when registerLifecycle finds it is not in the main
     * process.
     */
    fun initSdk() {
        if (Companion.runtimeDirector?.isRedirect("10d1146a", 2)==true) {
            Companion.runtimeDirector?.invocationDispatch("10d1146a", 2, this, *arrayOf())
            return
        }
        val serviceImpl: SdkHolderService? = SdkHolderLocator.instance.findService("mihoyo")
        // 仅 welink 渠道初始化 SDK
        if ("mihoyo" == "welink" && serviceImpl != null) {
            serviceImpl.sdkInit(AppHolder.getApplication())
        }
    }

    fun registerLifecycle() {
        if (Companion.runtimeDirector?.isRedirect("10d1146a", 1)==true) {
            Companion.runtimeDirector?.invocationDispatch("10d1146a", 1, this, *arrayOf())
            return
        }
        // AppHolder must already hold the Application, or the lateinit read throws
        // UninitializedPropertyAccessException.
        if (isMainProcess(AppHolder.getApplication())){
            AppHolder.getApplication().registerActivityLifecycleCallbacks(object :
                ActivityLifecycleListener() {

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    if (Companion.runtimeDirector?.isRedirect("4cd8202", 0)==true) {
                        Companion.runtimeDirector?.invocationDispatch("4cd8202", 0, this, activity, savedInstanceState)
                        return
                    }
                    super.onActivityCreated(activity, savedInstanceState)
                    // An activity that is not a BaseActivity, or one that reports null,
                    // gets "" and is tracked.
                    val nameProvider =
                        if (activity is BaseActivity) activity else null
                    val activityName: String = nameProvider?.activityName ?: ""
                    // For example, a BaseActivity that reports the excluded name is never added,
                    // so the destroy callback finds nothing to remove for it.
                    if (activityName != "MiHoYoCloudMainActivity") {
                        // No contains check is made, so the same activity created twice gets two
                        // entries.
                        getActivityRefs().add(WeakReference(activity))
                    }
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if ( Companion.runtimeDirector?.isRedirect("4cd8202", 1)==true) {
                        Companion.runtimeDirector?.invocationDispatch("4cd8202", 1, this, activity)
                        return
                    }
                    super.onActivityDestroyed(activity)
                    // Uses an explicit iterator so entries can be removed during the scan;
                    // removing from the list inside a for loop would throw
                    // ConcurrentModificationException. Every matching entry is removed, duplicates
                    // included.
                    val iterator = getActivityRefs().iterator()
                    while (iterator.hasNext()) {
                        val weakReference = iterator.next()
                        // Compares with equals; a reference that is already cleared yields null,
                        // never matches, and stays in the list.
                        if (weakReference.get() == activity) {
                            iterator.remove()
                        }
                    }
                }
            })
        }else{
            initSdk()
        }
    }

    companion object {

        /**
         * Copied from SingletonHolder.instance when the companion initialises, so both expose the
         * same tracker.
         */
        val instance: ActivityTracker = SingletonHolder.instance
            get() = if (Companion.runtimeDirector?.isRedirect("1ca0332", 0)==true) {
                Companion.runtimeDirector?.invocationDispatch("1ca0332", 0, this, *arrayOf()) as ActivityTracker
            } else {
                field
            }

        @Volatile
        private var sdkInitialized = false
        @Volatile
        private var appVisible = false

        fun setSdkInitialized(initialized: Boolean) {
            if (Companion.runtimeDirector?.isRedirect("1ca0332", 2)==true) {
                Companion.runtimeDirector?.invocationDispatch("1ca0332", 2, this, initialized)
                return
            }
            sdkInitialized = initialized
        }

        fun isSdkInitialized(): Boolean {
            return if (Companion.runtimeDirector?.isRedirect("1ca0332", 1)==true) {
                Companion.runtimeDirector?.invocationDispatch("1ca0332", 1, this, *arrayOf()) as Boolean
            } else {
                sdkInitialized
            }
        }

        fun setAppVisible(visible: Boolean) {
            if (Companion.runtimeDirector?.isRedirect("1ca0332", 4)==true) {
                Companion.runtimeDirector?.invocationDispatch("1ca0332", 4, this, visible)
                return
            }
            appVisible = visible
        }

        fun isAppVisible(): Boolean {
            return if (Companion.runtimeDirector?.isRedirect("1ca0332", 3)==true) {
                Companion.runtimeDirector?.invocationDispatch("1ca0332", 3, this, *arrayOf()) as Boolean
            } else {
                appVisible
            }
        }

        /**
         * Public, and used by the tracker's methods, the companion and the anonymous lifecycle
         * callback, each under its own id string.
         */
        var runtimeDirector: RuntimeDirector? = null
    }

    /**
     * Holds the one tracker built through the private constructor; JVM object initialisation
     * creates it once, on first access.
     */
    object SingletonHolder {

        val instance: ActivityTracker = ActivityTracker()
            get() = if (runtimeDirector?.isRedirect("-b596292", 0)==true) {
                runtimeDirector?.invocationDispatch("-b596292", 0, this, *arrayOf()) as ActivityTracker
            } else {
                field
            }
        private var runtimeDirector: RuntimeDirector? = null
    }

}
