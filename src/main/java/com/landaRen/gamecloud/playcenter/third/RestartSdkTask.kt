/*
 * Runnable singleton that asks the shared GameSessionManager to restart with argument 2.
 */
package com.landaren.gamecloud.playcenter.third

import app.bellatec.GameSessionManager

internal object RestartSdkTask : Runnable {

    override fun run() {
        GameSessionManager.getInstance().restart(2)
    }
}
