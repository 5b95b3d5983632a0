/*
 * Copies a switch's checked state into the launch config as the VIP user flag.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig

object VipUserSwitchListener : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    LaunchConfig.setVipUser(isChecked)
  }
}
