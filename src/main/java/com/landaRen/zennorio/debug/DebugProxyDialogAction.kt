/*
 * When invoked, opens a WLDeviceSelectDialog over the top activity with DebugProxyConfigSetter as
 * its second argument, unless m__m redirects the call.
 */
package com.landaren.zennorio.debug

import com.landaren.hotfix.runtime.patch.RuntimeDirector
import debugtools.WLDeviceSelectDialog
import lifecycle.ActivityStack

object DebugProxyDialogAction : () -> Unit {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke() {
        m__m?.let {
            if (it.isRedirect("-533e896", 0)) {
                it.invocationDispatch("-533e896", 0, this, *emptyArray<Any?>())
                return@invoke
            }
        }
        showProxyDialog()
    }

    private fun showProxyDialog() {
        // The !! throws NullPointerException if ActivityStack has no top activity, so call this
        // only while an activity is showing.
        val activity = ActivityStack.topActivity()!!
        WLDeviceSelectDialog(activity, DebugProxyConfigSetter).show()
    }
}
