package com.landaren.zennorio.debug

import app.debugtools.AbTestSelectDialog
import te.DebugFeatureManager

/**
 * Needs a current activity to host the dialog, or the !! throws.
 */
internal val showLogDialogAction: () -> Unit get() = { AbTestSelectDialog(DebugFeatureManager.currentActivity()!!).show() }
