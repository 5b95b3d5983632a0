/*
 * Sets the started flag in app preferences to false, then ends the process with status zero.
 */
package com.landaren.zennorio.main.page

import app.keys.AppPrefKeys
import kotlin.system.exitProcess

object ExitAction : () -> Unit {
    override fun invoke() {
        AppPrefKeys.isStarted = false
        exitProcess(0)
    }
}
