/*
 * Forwards a bind button press to the email-verify presenter, taking the captcha from the
 * payload's "captcha" key.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import org.json.JSONObject

class VerifyEmailBindButtonElement(private val uiEvent:BaseActivityComboUIEvent<NewVerifyEmailPresenter>) : (JSONObject, INormalCallback?) -> Unit  {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        // optString returns an empty string, not null, when the key is missing.
        val capcha = jsonObject.optString("captcha")
        uiEvent.getLifecyclePresenter().verify(capcha)
    }
}
