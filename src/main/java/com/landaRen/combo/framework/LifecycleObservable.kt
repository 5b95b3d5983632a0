/*
 * Keeps a plain list of application lifecycle callbacks and calls each one, in registration order,
 * when told the app went to background or foreground.
 */
package com.landaren.combo.framework

object LifecycleObservable {

    /**
     * Both hooks default to no-ops, so subclasses override only what they need.
     */
    abstract class ApplicationLifecycleCallback {
        /**
         * Application 从前台切换到后台
         */
        open fun onBackground() {
            // do nothing but pass
        }

        /**
         * Application 从后台切换到前台
         */
        open fun onForeground() {
            // do nothing but pass
        }
    }

    private val applicationCallbackList = ArrayList<ApplicationLifecycleCallback>()

    fun registerApplicationObserver(callback : ApplicationLifecycleCallback) {
        // There is no duplicate check, so a callback added twice runs twice.
        applicationCallbackList.add(callback)
    }

    fun invokeApplicationBackground() {
        for (item in applicationCallbackList) {
            item.onBackground()
        }
    }

    fun invokeApplicationForeground() {
        for (item in applicationCallbackList) {
            item.onForeground()
        }
    }
}
