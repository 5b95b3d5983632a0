/*
 * Checked-change listener whose only local effect is to pass the switch state to the launch
 * configuration's flag for using the SDK command line. It runs only after m__m has had the chance
 * to take the call.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector

object ToggleListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e8ba", 0)) {
                runtimeDirector.invocationDispatch("-533e8ba", 0, this, buttonView, isChecked)
                return
            }
        }
        // Runs on every state change, including changes made through setChecked in code.
        LaunchConfig.setUseSdkCmdLine(isChecked)
    }
}
