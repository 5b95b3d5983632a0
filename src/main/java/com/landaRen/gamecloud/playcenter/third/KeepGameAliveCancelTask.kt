/*
 * RxJava Action run when keep-game-alive is canceled; it logs this and resets
 * WalletDataCenter.gameKeepAliveFlag to 0.
 */
package com.landaren.gamecloud.playcenter.third

import app.log.SoraLog
import io.reactivex.functions.Action
import app.config3.WalletDataCenter

object KeepGameAliveCancelTask : Action {
    override fun run() {
        SoraLog.verbose("keepGameAlive has been canceled")
        WalletDataCenter.gameKeepAliveFlag = 0
    }
}
