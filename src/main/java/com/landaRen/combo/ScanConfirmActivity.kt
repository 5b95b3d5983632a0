/*
 * Shows a ScanConfirmLayout full screen without an action bar; the theme is set before
 * setContentView so the layout is built under that theme.
 */
package com.landaren.combo

import android.annotation.SuppressLint
import android.os.Bundle
import com.torvinor.support.base.BaseUIEventActivity
import com.landaren.combo.views.ScanConfirmLayout

class ScanConfirmActivity : BaseUIEventActivity() {

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateSafe(savedInstanceState: Bundle?) {
        super.onCreateSafe(savedInstanceState)
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen)
        setContentView(ScanConfirmLayout(this))
    }
}
