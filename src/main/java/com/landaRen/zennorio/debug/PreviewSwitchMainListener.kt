/*
 * Writes the same "key_switch_preview" flag as PreviewSwitchListener. When the foreground activity
 * is a MainActivity, it also passes the checked value to onInputVisibilityChanged; with any other
 * activity, or none, only the stored flag changes.
 */
package com.landaren.zennorio.debug

import app.util.putBoolean2
import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.main.MainActivity
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.util.CurrentActivityHolder

object PreviewSwitchMainListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e85d", 0)) {
            runtimeDirector.invocationDispatch("-533e85d", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        // The preference is written first, so it is saved even when no MainActivity is showing.
        SPUtils.getSharedPreferences().putBoolean2("key_switch_preview", isChecked)
        (CurrentActivityHolder.getInstance().getCurrentActivity() as? MainActivity)?.onInputVisibilityChanged(isChecked)
    }
}
