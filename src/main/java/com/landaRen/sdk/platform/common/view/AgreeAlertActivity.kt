/*
 * Shows the user agreement confirmation as its own full-screen activity, with AgreeAlertLayout as
 * the entire content view.
 */
package com.landaRen.sdk.platform.common.view

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector

//用户协议弹框
class AgreeAlertActivity : BaseUIEventActivity() {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        val m__m = m__m
        if (m__m?.isRedirect(0) == true) {
            m__m.invocationDispatch(0, this, arrayOf(savedInstanceState))
            return
        }
        super.onCreateSafe(savedInstanceState)
        // The fullscreen theme without an action bar is set before setContentView, so the layout
        // is created under it.
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        setContentView(AgreeAlertLayout(this))
    }

}
