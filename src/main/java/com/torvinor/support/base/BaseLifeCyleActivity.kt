/*
 * Base activity that installs a back-gesture callback on API 33 and above and turns off the exit
 * animation on finish. onCreate builds the callback, stores it in backCallback and registers it.
 * onDestroy unregisters that same stored instance. Both the callback and legacy code paths end in
 * the overridable onBackInvoked hook.
 */
package com.torvinor.support.base

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import androidx.annotation.CallSuper
import com.torvinor.framework.utils.ComboLog as LogUtils
import com.landaRen.support.utils.ScreenUtils

open class BaseLifeCyleActivity : Activity() {

    @JvmField
    var backCallback: OnBackInvokedCallback? = null

    @CallSuper
    override fun finish() {
        super.finish()
        // Runs after super.finish() so that the empty transition replaces the default exit
        // animation for this finish.
        onExitAnim()
    }

    /**
     * Does nothing by default, so on API 33+ a back gesture is consumed with no effect unless a
     * subclass overrides this.
     */
    open fun onBackInvoked() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so it runs ahead of all of the rest of creation.
        ScreenUtils.resetCache()
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backCallback = OnBackInvokedCallback {
                onBackInvoked()
                LogUtils.i("onBackInvoked in Activity")
            }
            // The callback is kept in backCallback because unregistering needs the exact instance
            // that was registered.
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backCallback!!
            )
        }
    }

    override fun onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backCallback != null) {
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backCallback!!)
        }
        super.onDestroy()
    }

    open fun onExitAnim() {
        // Passing 0 for both the enter and exit animation resources means no transition animation
        // is played.
        overridePendingTransition(0, 0)
    }
}
