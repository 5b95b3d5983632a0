/*
 * Shows a fullscreen alert screen built from intent extras. If the companion RuntimeDirector
 * redirects slot 0, onCreateSafe hands its argument to invocationDispatch and returns. Otherwise
 * it runs the base setup, applies the theme and builds an AlertLayout from two extras.
 */
package com.landaren.combo

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.AlertLayout
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class AlertActivity : BaseUIEventActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        // This check runs first, so when the redirect is taken neither super.onCreateSafe nor any
        // view setup happens.
        runtimeDirector?.takeIf { it.isRedirect(0) }?.let {
            it.invocationDispatch(0, this, arrayOf(
                savedInstanceState
            )
            )
            return
        }
        super.onCreateSafe(savedInstanceState)
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        val alterClassName = intent?.getStringExtra(ALTER_CLASS_KEY)
        // A missing intent or missing extra both give false.
        val needAdapterCompliance = intent?.getBooleanExtra(ALTER_NEED_ADAPTER_COMPLIANCE,false) ?: false
        // Only the exact string "Common.AlertNative" selects native mode. A null intent, a missing
        // extra or any other class name gives false.
        val isNativeAlter = alterClassName?.equals("Common.AlertNative") == true
        setContentView(AlertLayout(this, isNativeAlter,needAdapterCompliance))
    }

    companion object {

        const val ALTER_CLASS_KEY = "ALTER_CLASS"

        const val ALTER_NEED_ADAPTER_COMPLIANCE = "need_adapter_compliance"

        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
