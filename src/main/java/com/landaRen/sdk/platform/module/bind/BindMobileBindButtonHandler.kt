/*
 * Turns the bind button's JSON payload into a presenter bind call, pairing the phone and captcha
 * fields with the uid fixed at construction.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class BindMobileBindButtonHandler(
    private val uiEvent: BaseActivityComboUIEvent<NewBindSafePhonePresenter>,
    private val uid: String
) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        // If a director is set and isRedirect(0) holds, the arguments go to invocationDispatch
        // instead and nothing below runs.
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
        // optString returns an empty string for a missing key, so a payload without captcha still
        // reaches bind with captcha "".
        val phone = jsonObject.optString("phone")
        val captcha = jsonObject.optString("captcha")

        uiEvent.getLifecyclePresenter().bind(phone, captcha, uid)
    }

    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
