/*
 * Marks the app as not visible in ActivityTracker, then ends the process with exit status 0.
 */
package com.landaren.zennorio.main.page

import app.core.ActivityTracker
import kotlin.system.exitProcess

internal object ExitAppAction : () -> Unit {
    override fun invoke() {
        ActivityTracker.setAppVisible(false)
        exitProcess(0)
    }

}
