package com.landaren.gamecloud.playcenter.third

import app.log.SoraLog
import io.reactivex.functions.Action as CompletionAction

/**
 * Completion hook for keepAlive that only logs and resets no state.
 */
object KeepAliveCancelTask : CompletionAction {
    override fun run() {
        SoraLog.verbose("keepAlive has been canceled")
    }
}
