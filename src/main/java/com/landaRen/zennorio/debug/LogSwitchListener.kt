/*
 * Stores a log-enable switch as the "is_log_open_key" flag in the SP_TABLE_COMMON preferences
 * table. This differs from the default table returned by getSharedPreferences(), and an m__m
 * redirect skips the write.
 */
package com.landaren.zennorio.debug

import app.util.putBoolean2
import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object LogSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e89b", 0)) {
            runtimeDirector.invocationDispatch("-533e89b", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        SPUtils.getSharedPreferences2(SPUtils.SpName.SP_TABLE_COMMON).putBoolean2("is_log_open_key", isChecked)
    }
}
