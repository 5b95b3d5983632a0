/*
 * Relays account events pushed by the SDK to the combo framework as InvokeNotify messages. An
 * account switch sends a logout notice and then calls ComboLoginManager.logoutSuccess. Bind phone
 * and real name notices pass the uid, and open bind sends a key with no payload. Each method is
 * first offered to the static runtimeDirector under its own index.
 */
package com.landaren.combo.account

import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector

internal class MiHoYoSDKNotifyCallbackImpl :
    IAccountModule.IMiHoYoSDKNotifyCallback {

    override fun onAccountSwitch() {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(0)) {
                _runtimeDirector.invocationDispatch(0, this, emptyArray<Any>())
                return
            }
        }

        InvokeNotify.notify("logout", "miHoYo sdk主动切换账号")
        // The logout notice is sent before ComboLoginManager.logoutSuccess runs.
        ComboLoginManager.logoutSuccess()
    }

    override fun onBindPhoneNotify(uid: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(1)) {
                _runtimeDirector.invocationDispatch(1, this, arrayOf(uid))
                return
            }
        }
        // A null uid is sent as an empty string, so this notice always carries a String payload.
        InvokeNotify.notify("bind_mobile_account", uid ?: "")
    }

    override fun onRealNameNotify(uid: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(2)) {
                _runtimeDirector.invocationDispatch(2, this, arrayOf(uid))
                return
            }
        }
        // Same rule as the bind phone notice: a missing uid becomes an empty string.
        InvokeNotify.notify("real_name_account", uid ?: "")
    }

    override fun onBindUserCenterNotify(guestId: String?, aid: String?, token: String?) {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(3)) {
                _runtimeDirector.invocationDispatch(
                    3,
                    this,
                    arrayOf<Any?>(guestId, aid, token)
                )
                return
            }
        }
    }

    override fun onOpenBind() {
        runtimeDirector?.let { _runtimeDirector ->
            if (_runtimeDirector.isRedirect(4)) {
                _runtimeDirector.invocationDispatch(4, this, emptyArray<Any>())
                return
            }
        }
        // Only the key is sent here; no uid or message goes with the bind request.
        InvokeNotify.notify("guest_bind_uid")
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
