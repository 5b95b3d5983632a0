/*
 * Handles the get-captcha button by asking the email-verify presenter for a captcha, using the uid
 * and token fixed at construction.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.BaseActivityComboUIEvent
import org.json.JSONObject

class VerifyEmailGetCaptchaButtonElement(
    private val uiEvent: BaseActivityComboUIEvent<NewVerifyEmailPresenter>,
    private val uid: String,
    private val token: String
) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        // The payload is unused; the UI callback is wrapped so that a successful request relabels
        // the button.
        uiEvent.getLifecyclePresenter().getCaptcha(uid, token, VerifyEmailGetCaptchaCallback(normalCallback))
    }
}
