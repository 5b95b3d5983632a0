/*
 * Requests a captcha for the guest phone-bind screen using only the phone field of the payload,
 * and routes the outcome to a GuestBindPhoneGetCaptchaCallback wrapping the caller's optional
 * callback.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GuestBindPhoneGetCaptchaButtonHandler(
    private val uiEvent: BaseActivityComboUIEvent<NewGuestBindPhonePresenter>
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
        // A new callback object per request keeps each result tied to the normalCallback of that
        // call.
        uiEvent.getLifecyclePresenter().getCaptcha(phone, GuestBindPhoneGetCaptchaCallback(normalCallback))
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
