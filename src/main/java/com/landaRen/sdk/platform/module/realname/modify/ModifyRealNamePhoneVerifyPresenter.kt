/*
 * Checks input for the real-name phone verification screen and passes requests on to
 * ModifyRealNameService, which answers through the given VerifyCallback.
 */
package com.landaRen.sdk.platform.module.realname.modify

import com.landaRen.sdk.platform.common.utils.MDKTools
import com.landaren.combo.plugin.ui.BaseInterfacePresenter
import com.landaren.combo.plugin.ui.ReplaceableUIManager

class ModifyRealNamePhoneVerifyPresenter(currentInterfaceId: String) : BaseInterfacePresenter(currentInterfaceId) {

    fun verifyMobileCaptcha(ticket: String, captcha: String, callback: ModifyRealNameService.VerifyCallback) {
        // An empty captcha only shows a toast and returns, so the callback is never invoked for
        // it.
        if (captcha.isEmpty()) {
            ReplaceableUIManager.showToast(MDKTools.getString("captcha_empty"))
            return
        }
        ModifyRealNameService.verifyMobileCaptcha(ticket, captcha, callback)
    }

    fun phoneCaptcha(
        ticket: String,
        phone: String,
        userName: String,
        callback: ModifyRealNameService.VerifyCallback
    ) {
        ModifyRealNameService.phoneCaptcha(ticket, phone, userName, callback)
    }
}
