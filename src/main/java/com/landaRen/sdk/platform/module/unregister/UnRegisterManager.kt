/*
 * Unregisters whichever account MDKAccountManager reports as current. unRegister branches on the
 * account type: type 3 sends a signed guest-delete request, and only when it succeeds is the local
 * guest record removed and the callback told of success. Any other non-zero type is deleted
 * locally at once and reported as successful. Each method first asks runtimeDirector whether its
 * index is redirected; if so, it passes its arguments to invocationDispatch and skips its own
 * body. With no current account, or with type 0, the callback is never invoked.
 */
package com.landaRen.sdk.platform.module.unregister

import com.torvinor.framework.utils.ComboLog
import com.torvinor.module.platform.http.ProgressSubscriber
import com.landaRen.sdk.platform.callback.UnRegisterCallback
import com.landaRen.sdk.platform.common.utils.DBManager
import com.landaRen.sdk.platform.common.utils.HttpCompleteUtils
import com.landaRen.sdk.platform.config.MDKConfig
import com.landaRen.sdk.platform.module.passport.MDKAccountManager
import com.landaRen.sdk.platform.module.trace.MDKInternalTracker
import com.landaren.hotfix.runtime.patch.RuntimeDirector

/**
 *
 * 注销相关逻辑
 *
 **/
object UnRegisterManager {
    @JvmField
    var runtimeDirector: RuntimeDirector?=null

    @JvmStatic
    fun unRegister(callback: UnRegisterCallback?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, null, arrayOf(callback))
            return
        }
        val curAccount = MDKAccountManager.getCurrentAccount()
        if (curAccount != null) {
            when (curAccount.type) {
                // type 0: nothing to unregister
                0 -> {
                }
                3 -> {
                    guestDelete(callback)
                }
                else -> {
                    // Types other than 0 and 3 make no network request; false routes removal
                    // through MDKAccountManager.deleteAccount rather than the guest record.
                    removeCurrentAccount(false)
                    callback?.onSuccess()
                }
            }
        }
    }

    private fun guestDelete(callback: UnRegisterCallback?) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(callback))
            return
        }
        // guest_id is the current account's uid read again here, and it is null if no account is
        // current at this point.
        val params = hashMapOf(
            "device" to MDKConfig.getInstance().gameConfig.deviceId,
            "guest_id" to MDKAccountManager.getCurrentAccount()?.uid
        )

        // The parameter map is signed before sending; the anonymous subscriber's call runs on a
        // response and onError on failure.
        UnRegisterService.guestDelete(HttpCompleteUtils.completeSign(params))
            .subscribe(object : ProgressSubscriber<Any>() {
                override fun call(o: Any?) {
                    if (runtimeDirector?.isRedirect(0) == true) {
                        runtimeDirector?.invocationDispatch(0, this, arrayOf(o))
                        return
                    }
                    ComboLog.i("guest delete success")
                    MDKInternalTracker.trace(MDKInternalTracker.VISITOR_DELETE_SUCCESS)

                    // true selects DBManager.deleteGuest, so the guest record is cleared only
                    // after the server accepted the request.
                    removeCurrentAccount(true)
                    callback?.onSuccess()
                }

                override fun onError(e: Throwable?) {
                    if (runtimeDirector?.isRedirect(1) == true) {
                        runtimeDirector?.invocationDispatch(1, this, arrayOf(e))
                        return
                    }
                    // On failure only the default error handling and the failure trace run; the
                    // callback receives neither success nor error on this path.
                    super.onError(e)
                    MDKInternalTracker.trace(MDKInternalTracker.VISITOR_DELETE_FAILED)
                }
            })
    }

    fun removeCurrentAccount(isGuest: Boolean) {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, arrayOf(isGuest))
            return
        }
        if (isGuest) {
            DBManager.getInstance().deleteGuest()
        } else {
            val curAccount = MDKAccountManager.getCurrentAccount()
            curAccount?.let { MDKAccountManager.deleteAccount(it) }
        }
    }
}
