/*
 * Continues a login that reports through the ZennoRio path. It marks the login in LoginManager,
 * builds the uid, token, guest and new-register parameters, refreshes the passport cookie token
 * when passport is open, and starts the combo login. The combo result comes back through
 * ComboLoginCallback and reaches the caller through ZennoRioComboLoginCallback, so a success also
 * triggers the pay test request. Cancel and failure go straight to the caller, and each method
 * first yields to m__m when m__m redirects its index.
 */
package com.landaren.combo.account

import com.landaRen.sdk.platform.MDKInternal
import com.landaRen.sdk.platform.callback.LoginCallback
import com.landaRen.sdk.platform.module.login.LoginManager
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class ZennoRioLoginCallback(
    private val callback: IAccountModule.ILoginCallback
) : LoginCallback {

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
        // A null message is replaced by a fixed default text, so the exception always carries one.
        callback.onFailed(
            code,
            RuntimeException(
                message
                    ?: "miHoYo sdk login failed"
            )
        )
    }

    override fun onSuccess(
        uuid: String,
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
        LoginManager.getInstance().loginWithZennoRio()
        // isZennoRio is not sent. If token is null, JSONObject.put with null removes the key, so
        // no token entry is sent.
        val data =
            JSONObject().apply {
                put("uid", uuid)
                put("token", token)
                put("guest", isGuest)
                put("is_new_register", isNewRegister)
            }
        if (MDKInternal.isOpenPassport()) {
            MDKInternal.passportPlatform()?.refreshCookieToken(null)
        }
        // token and uuid are passed again so that ComboLoginCallback can build the channel part of
        // the response.
        MDKCNModule.startComboLogin(
            data, MDKCNModule.comboLoginCallback(
                token, uuid, isGuest, isNewRegister,
                ZennoRioComboLoginCallback(callback)
            )
        )
    }
}
