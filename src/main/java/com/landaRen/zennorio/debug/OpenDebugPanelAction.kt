/*
 * Debug action that shows the debug dialog on the current activity, which must be an
 * AppCompatActivity.
 */
package com.landaren.zennorio.debug

import androidx.appcompat.app.AppCompatActivity
import app.debug.DebugDialogs
import app.util.CurrentActivityHolder

internal val openDebugPanelAction: () -> Unit get() = {
    DebugDialogs.showDebugDialog(CurrentActivityHolder.getInstance().getCurrentActivity()!! as AppCompatActivity)
}
