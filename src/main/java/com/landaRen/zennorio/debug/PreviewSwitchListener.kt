/*
 * Saves a preview switch as the "key_switch_preview" flag in the default shared preferences and
 * updates no screen. PreviewSwitchMainListener writes the same key and also notifies MainActivity.
 */
package com.landaren.zennorio.debug

import app.util.putBoolean2
import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object PreviewSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e85e", 0)) {
            runtimeDirector.invocationDispatch("-533e85e", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        SPUtils.getSharedPreferences().putBoolean2("key_switch_preview", isChecked)
    }
}
