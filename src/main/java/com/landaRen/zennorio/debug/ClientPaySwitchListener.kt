/*
 * Switch listener that copies the checked state straight into the shared launch configuration's
 * low-latency setting.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig

object ClientPaySwitchListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        LaunchConfig.instance.setLowLatency(isChecked)
    }
}
