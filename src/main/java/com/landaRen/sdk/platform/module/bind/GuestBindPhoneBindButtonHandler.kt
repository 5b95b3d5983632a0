/*
 * Turns the guest bind button's JSON payload into a presenter login call with the phone and
 * captcha fields; unlike the SafePhone bind handler, no uid is passed.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GuestBindPhoneBindButtonHandler(
    private val uiEvent: BaseActivityComboUIEvent<NewGuestBindPhonePresenter>
) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        // A set director with isRedirect(0) true takes over the call through invocationDispatch
        // and the login below is skipped.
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
        // Missing keys become empty strings through optString, so login may receive "" for either
        // field.
        val phone = jsonObject.optString("phone")
        val captcha = jsonObject.optString("captcha")

        uiEvent.getLifecyclePresenter().login(phone, captcha)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
