/*
 * Checked-change listener that applies one switch state to two settings. It passes isChecked to
 * the SDK service's openSensor and sets the launch configuration's fixed-FPS flag to the same
 * value.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import app.dialog3.SdkHolderLocator

object SensorToggleListener : CompoundButton.OnCheckedChangeListener {
    @JvmField
    var m__m: RuntimeDirector? = null
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        m__m?.let { runtimeDirector ->
            if (runtimeDirector.isRedirect("-533e875", 0)) {
                runtimeDirector.invocationDispatch("-533e875", 0, this, buttonView, isChecked)
                return
            }
        }

        // If service() returns null, the sensor call is skipped but the FPS flag below is still
        // set, so the two settings can differ.
        SdkHolderLocator.instance.service()?.openSensor(isChecked)
        LaunchConfig.setFpsFixed(isChecked)
    }
}
