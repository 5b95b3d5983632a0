/*
 * RxJava Action that only writes a verbose log line when keep-alive is canceled.
 */
package com.landaren.gamecloud.playcenter.third

import app.log.SoraLog
import io.reactivex.functions.Action

object KeepAliveCancelTask : Action {
    override fun run() {
        SoraLog.verbose("keepAlive has been canceled")
    }
}
