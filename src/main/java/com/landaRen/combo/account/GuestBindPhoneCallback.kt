/*
 * Takes the result of binding a phone to a guest account. On success it runs a combo login verify
 * for the new account, and that result goes to GuestBindVerifyCallback. A failure of the bind
 * itself reaches the caller as code -999, with the message in a RuntimeException.
 */
package com.landaren.combo.account

import com.landaRen.sdk.platform.callback.BindCallback
import com.landaren.combo.interf.IAccountModule
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GuestBindPhoneCallback(
    private val callback: IAccountModule.IGuestBindCallback
) : BindCallback {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onFailed(message: String) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(message))
                return
            }
        }
        callback.onFailed(-999, RuntimeException(message))
    }

    override fun onSuccess(guestId: String, aid: String, token: String) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(guestId, aid, token))
                return
            }
        }
        // guestId is not sent, and the bound account is verified as a non-guest with aid as its
        // uid.
        val data = JSONObject().apply {
            put("uid", aid)
            put("token", token)
            put("guest", false)
        }
        MDKCNModule.comboLoginVerify(data, GuestBindVerifyCallback(callback))
    }
}
