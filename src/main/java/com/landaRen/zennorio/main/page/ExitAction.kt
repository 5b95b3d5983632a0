package com.landaren.zennorio.main.page

import com.torvinor.framework.base.AppLifecycle
import kotlin.system.exitProcess

object ExitAction : () -> Unit {
    override fun invoke() {
        // Marks the app stopped first, because nothing after exitProcess runs.
        AppLifecycle.setRunning(false)
        exitProcess(0)
    }
}
