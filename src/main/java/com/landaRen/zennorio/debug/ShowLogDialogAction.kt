package com.landaren.zennorio.debug

import app.debugtools.AbTestSelectDialog
import app.util.CurrentActivityHolder

/**
 * Needs a current activity to host the dialog, or the !! throws.
 */
internal val showLogDialogAction: () -> Unit get() = { AbTestSelectDialog(CurrentActivityHolder.getInstance().getCurrentActivity()!!).show() }
