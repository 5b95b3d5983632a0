/*
 * Passes a resolution-lock switch to LaunchCmdBuilder.setResolutionLocked with the checked value.
 * The builder call is skipped when the m__m redirect reports that it handles this method.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ResolutionLockListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e85f", 0)) {
            runtimeDirector.invocationDispatch("-533e85f", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        LaunchCmdBuilder.setResolutionLocked(isChecked)
    }
}
