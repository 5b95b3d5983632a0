/*
 * Requests a captcha for the phone in the button's JSON payload, passing the uid and token fixed
 * at construction to the presenter. The result comes back through a BindMobileGetCaptchaCallback
 * that wraps the caller's optional callback.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class BindMobileGetCaptchaButtonHandler(
    private val uiEvent: BaseActivityComboUIEvent<NewBindSafePhonePresenter>,
    private val uid: String,
    private val token: String
) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0, this, arrayOf(
                        jsonObject, normalCallback
                    )
                )
                return
            }
        }
        val phone = jsonObject.optString("phone")
        // A fresh callback wraps normalCallback on every click, so each request reports to the
        // caller that made it; a missing phone key is sent as "".
        uiEvent.getLifecyclePresenter().getCaptcha(phone, uid, token, BindMobileGetCaptchaCallback(normalCallback))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
