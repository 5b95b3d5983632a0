package com.landaren.zennorio.debug

import android.widget.CompoundButton
import com.landaren.zennorio.commonlib.utils.SPUtils
import com.landaren.gamecloud.playcenter.main.MainActivity
import lifecycle.ActivityHolder
import util.PrefsUtils

object PreviewMainActivitySwitchListener : CompoundButton.OnCheckedChangeListener {

  override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
    // The flag is saved even when no MainActivity is current; the callback below then does not
    // fire.
    PrefsUtils.putBoolean(SPUtils.getPreferences(), "key_switch_preview", isChecked)
    val mainActivity = ActivityHolder.instance.currentActivity() as? MainActivity
    mainActivity?.onPreviewSwitchChanged(isChecked)
  }
}
