/*
 * Turning this switch sets the link-ready flag on the launch command builder to the checked value,
 * then clears a stored first-click flag for the gamepad, unless the m__m redirect handles the
 * call.
 */
package com.landaren.zennorio.debug

import app.util.PreferenceUtils2
import utils.getApplication
import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object GamepadSwitchListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val runtimeDirector: RuntimeDirector? = m__m
        if (runtimeDirector != null && runtimeDirector.isRedirect("-533e856", 0)) {
            runtimeDirector.invocationDispatch("-533e856", 0, this, buttonView, java.lang.Boolean.valueOf(isChecked))
            return
        }
        LaunchCmdBuilder.setLinkReady(isChecked)
        // False is written whether the switch is turned on or off, so each toggle resets this
        // flag.
        PreferenceUtils2.putBoolean(getApplication(), "mihoyo_app_already_first_clicked_gamepad", false)
    }
}
