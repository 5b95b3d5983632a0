/*
 * Base dialog that listens for back gestures on API 33 and above only while it is started. onStart
 * creates a fresh callback, stores it and registers it. onStop unregisters the stored one, so the
 * two calls must stay paired.
 */
package com.torvinor.support.base

import android.app.Dialog
import android.content.Context
import android.os.Build
import android.window.OnBackInvokedCallback
import android.window.OnBackInvokedDispatcher
import com.torvinor.framework.utils.ComboLog as LogUtils

abstract class BaseLifeCyleDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {

    @JvmField
    var backCallback: OnBackInvokedCallback? = null

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Each onStart replaces the field with a new instance, and onStop removes the most
            // recent one.
            backCallback = OnBackInvokedCallback {
                onBackInvoked()
                LogUtils.i("onBackInvoked in Dialog")
            }
            onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                backCallback!!
            )
        }
    }

    override fun onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && backCallback != null) {
            // The null check covers onStop running when onStart never registered a callback.
            onBackInvokedDispatcher.unregisterOnBackInvokedCallback(backCallback!!)
        }
        super.onStop()
    }

    /**
     * Subclasses must decide what back does, because the registered callback only forwards to this
     * method.
     */
    abstract fun onBackInvoked()
}
