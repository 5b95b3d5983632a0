/*
 * Runnable singleton that stops the shared GameSessionManager instance when run.
 */
package com.landaren.gamecloud.playcenter.third

import app.bellatec.GameSessionManager

internal object StopSdkTask : Runnable {

    override fun run() {
        GameSessionManager.getInstance().stop()
    }
}
