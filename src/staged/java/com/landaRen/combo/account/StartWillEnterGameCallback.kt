/*
 * Decides the pre-game step from the before-verify response. On success, a real-name requirement
 * is checked before a guardian requirement; only when neither applies is the heartbeat flag copied
 * and onSuccess called. On failure the event is logged, code -108 leads to needAntiIndulgence, and
 * any other code still calls onSuccess.
 */
package com.landaren.combo.account

import com.torvinor.framework.trace.FrameworkTracker
import com.torvinor.module.platform.PlatformApiServer
import com.torvinor.module.platform.data.SDKData
import com.landaren.combo.common.ComboResponseCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector

class StartWillEnterGameCallback(private val willEnterGameCallback: ComboLoginManager.IWillEnterGameCallback
) : ComboResponseCallback<PlatformApiServer.BeforeVerifyEntity>() {
    override fun onSuccess(entity: PlatformApiServer.BeforeVerifyEntity?) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(0)) {
            modifyRuntimeDirector.invocationDispatch(
                0,
                this,
                arrayOf<Any?>(entity)
            )
            return
        }
        // The returns inside run leave onSuccess entirely. Because run yields Unit, the elvis
        // fallback fires only for a null entity.
        entity?.run {
            if (isRealname) {
                willEnterGameCallback.needRealName()
                return
            }
            if (isGuardian) {
                willEnterGameCallback.needGuardian()
                return
            }
            // If no user is stored, the heartbeat flag is dropped but onSuccess is still called.
            SDKData.instance.userData?.apply {
                heartBeat = entity.isHeartbeat
            }
            willEnterGameCallback.onSuccess()
        } ?: willEnterGameCallback.onSuccess()

    }

    override fun onFailure(code: Int, t: Throwable) {
        val modifyRuntimeDirector = m__m
        if (modifyRuntimeDirector != null && modifyRuntimeDirector.isRedirect(1)) {
            modifyRuntimeDirector.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(Integer.valueOf(code), t)
            )
            return
        }
        FrameworkTracker.log(FrameworkTracker.GAME_ENTER_GAME_FAILED)
        if (code == -108) {
            willEnterGameCallback.needAntiIndulgence(t.message)
        } else {
            willEnterGameCallback.onSuccess()
        }

    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
