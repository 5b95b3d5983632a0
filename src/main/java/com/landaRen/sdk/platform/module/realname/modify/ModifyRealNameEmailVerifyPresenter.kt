/*
 * Forwards email captcha requests and checks to ModifyRealNameService, using the given ticket.
 * Only the check step validates locally: an empty captcha shows a toast and makes no call.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ModifyRealNameEmailVerifyPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    fun verifyEmailCaptcha(ticket: String, captcha: String, callback: ModifyRealNameService.VerifyCallback) {
        // When the captcha is empty, the callback is never invoked, so callers get no failure
        // notice beyond the toast.
        if (captcha.isEmpty()) {
            val msg = MDKTools.getString("captcha_mail_empty")
            ReplaceableUIManager.showToast(msg)
            return
        }
        ModifyRealNameService.verifyEmailCaptcha(ticket, captcha, callback)
    }

    fun emailCaptcha(
        ticket: String,
        email: String,
        userName: String,
        callback: ModifyRealNameService.VerifyCallback
    ) {
        // Sending is forwarded unchecked; ticket, email and userName go to the service exactly as
        // given.
        ModifyRealNameService.emailCaptcha(ticket, email, userName, callback)
    }
}
