/*
 * Receives the result of real-name verification for a CheckRealNameSubscriber. Failure reports
 * cancellation code -108 and clears the executor's preload. Success passes the current account's
 * uid to InitManager and then runs the subscriber's action.
 */
package com.torvinor.module.pay.platform.impl.pay

import com.landaRen.sdk.platform.callback.RealNameCallback
import com.landaRen.sdk.platform.module.init.InitManager
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs

internal class CheckRealNameCallback(private val subscriber: CheckRealNameSubscriber) :
        RealNameCallback {

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onFailed() {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, EmptyArgs.EMPTY)
            return
        }
        // When callback is null, no code is reported and only the clearing below happens.
        subscriber.callback?.callback(-108, "mdk pay cancel: 用户取消实名认证.")
        // pay cancel
        subscriber.executor.clearPreloadWeb()

    }

    /**
     * 实名认证成功
     */
    override fun onSuccess() {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, EmptyArgs.EMPTY)
            return
        }
        // uid is null when there is no current account, and it is passed on as null.
        val uid = MDKAccountManager.getCurrentAccount()?.uid
        InitManager.callRealNameCallback(uid)

        subscriber.action()
    }
}
