/*
 * Mirrors a switch's state into SDK data retransmission and float menu visibility.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.dialog3.SdkHolderLocator as SdkHolderManager

object DataRetransmissionSwitchListener : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // Skipped when service() returns null, while the float menu line below still runs.
    SdkHolderManager.instance.service()?.switchDataRetransmission(isChecked)
    LaunchConfig.setFloatMenuVisible(isChecked)
  }

}
