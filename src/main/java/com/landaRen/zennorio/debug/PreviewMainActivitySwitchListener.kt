/*
 * Saves the preview switch state in preferences and passes it on to the current activity if it is
 * a MainActivity.
 */
package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.main.MainActivity
import lifecycle.ActivityHolder
import app.util.putBoolean2

object PreviewMainActivitySwitchListener : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    putBoolean2(SPUtils.getPreferences(), "key_switch_preview", isChecked)
    // The safe cast yields null for any other activity, so in that case only the stored value
    // changes.
    val mainActivity = ActivityHolder.instance.currentActivity() as? MainActivity
    mainActivity?.onPreviewSwitchChanged(isChecked)
  }
}
