/*
 * Opens the debug dialog on the current activity, which must be non-null and an AppCompatActivity
 * or this throws.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import app.debug.DebugDialogs as AppCompatDialogHelper
import lifecycle.ActivityHolder

object ShowAppCompatDialogAction : () -> Unit {
  override fun invoke() {
    AppCompatDialogHelper.showDebugDialog(ActivityHolder.instance.currentActivity()!! as AppCompatActivity)
  }
}
