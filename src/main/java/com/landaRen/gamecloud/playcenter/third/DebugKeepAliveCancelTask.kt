/*
 * RxJava Action that only writes a verbose log line when debug keep-alive is canceled.
 */
package com.landaren.gamecloud.playcenter.third

import app.log.SoraLog
import io.reactivex.functions.Action

object DebugKeepAliveCancelTask : Action {
    override fun run() {
        SoraLog.verbose("debugKeepAlive has been canceled")
    }
}
