/*
 * Passes a keep-alive switch straight to LaunchCmdBuilder.setKeepAlive with the checked value.
 * Nothing is persisted here, and when the m__m redirect claims the call the builder is left
 * unchanged.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object KeepAliveSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e897", 0)) {
            runtimeDirector.invocationDispatch("-533e897", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        LaunchCmdBuilder.setKeepAlive(isChecked)
    }
}
