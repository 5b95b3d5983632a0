/*
 * Bridges a login result into the combo login. Cancel and failure go straight to the caller.
 * Success builds uid, token, guest and new-register parameters and starts the combo login, with a
 * ComboLoginCallback wrapping the caller directly. The passport cookie refresh runs before the
 * parameters are built. Each method first yields to m__m when m__m redirects its index.
 */
package com.landaren.combo.account

import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class MDKLoginCallback(private val callback: IAccountModule.ILoginCallback) : LoginCallback {
    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onCancel() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf())
                return
            }
        }
        callback.onCancel()
    }

    override fun onFailed(code: Int, message: String?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(code, message))
                return
            }
        }
        // A null message becomes a fixed default text in the RuntimeException.
        callback.onFailed(
            code,
            RuntimeException(message ?: "miHoYo sdk login failed")
        )
    }

    override fun onSuccess(
        uuid: String?,
        token: String?,
        isGuest: Boolean,
        isNewRegister: Boolean,
        isZennoRio: Boolean
    ) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0,
                    this,
                    arrayOf(uuid, token, isGuest, isNewRegister, isZennoRio)
                )
                return
            }
        }
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.refreshCookieToken(null)
        }
        // isZennoRio is not sent. A null uuid or token leaves its key out, because JSONObject.put
        // with null removes it.
        val params =
            JSONObject().apply {
                put("uid", uuid)
                put("token", token)
                put("guest", isGuest)
                put("is_new_register", isNewRegister)
            }
        // uuid may be null here. The response entity then gets an empty string, while the request
        // above simply lacks the uid key. For example, a null uuid with token "t" sends only
        // token, guest and is_new_register.
        MDKCNModule.startComboLogin(
            params,
            MDKCNModule.comboLoginCallback(
                token, uuid ?: "", isGuest, isNewRegister, callback
            )
        )
    }
}
