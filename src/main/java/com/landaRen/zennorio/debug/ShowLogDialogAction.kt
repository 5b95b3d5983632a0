/*
 * Opens the AB test dialog on the current activity, and throws if none is held.
 */
package com.landaren.zennorio.debug

import debugtools.AbTestDialog as AbTestSelectDialog
import app.util.CurrentActivityHolder

internal val showLogDialogAction: () -> Unit get() = { AbTestSelectDialog(CurrentActivityHolder.getInstance().getCurrentActivity()!!).show() }
