package com.landaren.sora.web.core

import app.log.SoraLog

/**
 * The web container's log, written through the app's log.
 */
object WebLogger {
    fun log(msg: String) {
        SoraLog.log(msg)
    }
}
