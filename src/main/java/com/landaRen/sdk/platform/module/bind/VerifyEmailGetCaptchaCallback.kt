/*
 * Handles the outcome of the email-verify captcha request. On success it acknowledges the UI
 * callback, sets the re-get-code string as the text of the "GetCaptchaButton" element of the
 * "Login.SafePhoneEmailVerify" interface, and pushes that update. On failure it does nothing.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class VerifyEmailGetCaptchaCallback(
    private val normalCallback: INormalCallback?,

) : NewVerifyEmailPresenter.IGetCaptchaCallback {
    override fun onFailed() {
    }

    override fun onSuccess() {
        normalCallback?.onSuccess("")
        val event = ReplaceableUIManager.getInterfaceEvent("Login.SafePhoneEmailVerify")
        val tipElement = event.elementsManager().getElement("Login.SafePhoneEmailVerify.GetCaptchaButton")
        tipElement.text = (MDKTools.getString("input_re_get_code"))

        event.updateUI(arrayListOf(tipElement))
    }
}
