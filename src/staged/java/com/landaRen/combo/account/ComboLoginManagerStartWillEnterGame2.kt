/*
 * Callback for the will-enter-game check that maps the server result onto the caller's interface.
 * Real-name and guardian requirements are reported first; otherwise the heartbeat flag is saved
 * and entry proceeds.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback

class ComboLoginManagerStartWillEnterGame2(private val willEnterGameCallback: ComboLoginManager.IWillEnterGameCallback)
    : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {
    override fun onSuccess(response: PlatformApiServer.BeforeVerifyEntity?) {
        if (response == null) {
            willEnterGameCallback.onSuccess()
            return
        }

        when {
            // Real-name takes priority: if both flags are set, only needRealName is called and the
            // heartbeat is not stored.
            response.isRealname -> willEnterGameCallback.needRealName()
            response.isGuardian -> willEnterGameCallback.needGuardian()
            else -> {
                //save heartbeat
                SDKData.instance.userData?.heartBeat = response.isHeartbeat
                willEnterGameCallback.onSuccess()
            }
        }
    }

    override fun onFailure(errCode: Int, t: Throwable) {
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_FAILED)
        // Only error -108 blocks entry, passing the error message to needAntiIndulgence; every
        // other error still calls onSuccess after the failure is logged.
        when (errCode) {
            -108 -> willEnterGameCallback.needAntiIndulgence(t.message)
            else -> willEnterGameCallback.onSuccess()
        }
    }
}
