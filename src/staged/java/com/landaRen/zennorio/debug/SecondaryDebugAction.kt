/*
 * Asks the current activity to run its secondary debug action, and does nothing unless it is a
 * MainActivity.
 */
package com.landaren.zennorio.debug

import com.landaren.gamecloud.playcenter.main.MainActivity
import lifecycle.ActivityHolder

object SecondaryDebugAction : Function0<Unit> {

  override fun invoke() {
    val mainActivity = ActivityHolder.instance.currentActivity() as? MainActivity
    mainActivity?.triggerSecondaryDebugAction()
  }
}
