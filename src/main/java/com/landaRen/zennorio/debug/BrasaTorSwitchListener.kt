/*
 * Saves a debug switch as the "is_wolf_log_open_key" flag in the default shared preferences each
 * time it is toggled, unless the redirect held in m__m claims the call first.
 */
package com.landaren.zennorio.debug

import app.util.putBoolean2
import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object BrasaTorSwitchListener : CompoundButton.OnCheckedChangeListener {
    /**
     * Null by default, so the local body runs; once set, it is asked on every toggle whether to
     * take over.
     */
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e89c", 0)) {
            runtimeDirector.invocationDispatch("-533e89c", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        SPUtils.getSharedPreferences().putBoolean2("is_wolf_log_open_key", isChecked)
    }
}
