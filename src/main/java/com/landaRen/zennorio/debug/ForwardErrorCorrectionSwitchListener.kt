/*
 * Mirrors a switch's state into SDK forward error correction and whether the float menu is
 * enabled.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig
import app.dialog3.SdkHolderLocator as SdkHolderManager

object ForwardErrorCorrectionSwitchListener : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    // Skipped when service() returns null, while the float menu call below still runs.
    SdkHolderManager.instance.service()?.switchForwardErrorCorrection(isChecked)
    LaunchConfig.setFloatMenuEnabled(isChecked)
  }
}
