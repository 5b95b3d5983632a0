/*
 * Copies a switch's checked state into the launch config's high bitrate flag, and does nothing
 * else.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import app.launch2.LaunchCmdBuilder as LaunchConfig

object HighBitrateSwitchListener : CompoundButton.OnCheckedChangeListener {
  override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
    LaunchConfig.setHighBitrateEnabled(isChecked)
  }
}
