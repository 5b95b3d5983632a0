/*
 * Shows a fullscreen ConfirmLayout. onCreateSafe hands the call to the companion RuntimeDirector
 * when slot 0 is redirected. Otherwise it runs the base setup, sets the fullscreen theme and then
 * the layout.
 */
package com.landaren.combo

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.ConfirmLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class ConfirmActivity : BaseUIEventActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        runtimeDirector?.takeIf { it.isRedirect(0) }?.let {
            it.invocationDispatch(0, this, arrayOf(
                savedInstanceState
            )
            )
            return
        }
        super.onCreateSafe(savedInstanceState)
        // Set before setContentView so the layout picks up the fullscreen theme.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        setContentView(ConfirmLayout(this))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
