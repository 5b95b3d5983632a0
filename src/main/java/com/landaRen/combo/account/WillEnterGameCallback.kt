/*
 * Turns the before-verify response into one decision on the enter-game callback. On success, the
 * real-name flag is checked first and the guardian flag second, and the first one set wins. If
 * neither is set, the heartbeat flag is stored on the current user data and entry proceeds. On
 * failure the event is traced, and only code -108 blocks entry, as anti-indulgence.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class WillEnterGameCallback(
    private val willEnterGameCallback: ComboLoginManager.IWillEnterGameCallback
) : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {


    companion object {
        // Patch hook; when set and redirecting, calls are dispatched to it instead.
        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }

    override fun onSuccess(entity: PlatformApiServer.BeforeVerifyEntity?) {

        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(entity))
            return
        }

        // A null body calls onSuccess, like the non -108 failures.
        if (entity == null) {
            willEnterGameCallback.onSuccess()
            return
        }
        // Example: an entity with both isRealname and isGuardian true calls only needRealName.
        // Neither early return updates heartBeat.
        if (entity.isRealname) {
            willEnterGameCallback.needRealName()
            return
        }
        if (entity.isGuardian) {
            willEnterGameCallback.needGuardian()
            return
        }
        // If userData is null the heartbeat value is dropped, but onSuccess still runs.
        SDKData.instance.userData?.heartBeat = entity.isHeartbeat
        willEnterGameCallback.onSuccess()
    }

    override fun onFailure(code: Int, msg: Throwable) {

        val director = runtimeDirector
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(code, msg))
            return
        }

        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_FAILED)
        if (code == -108) {
            willEnterGameCallback.needAntiIndulgence(msg.message)
        } else {
            willEnterGameCallback.onSuccess()
        }
    }
}
