/*
 * Passes actionTicket and actionType unchanged to EmailCaptchaRequest and adds the captcha text;
 * the class is open, so it can be subclassed further.
 */
package com.landaRen.sdk.platform.entity

import com.landaren.hotfix.runtime.patch.RuntimeDirector

open class VerifyEmailCaptchaRequest(
    actionTicket: String,
    actionType: String,
    val captcha: String
) : EmailCaptchaRequest(actionTicket, actionType) {
    companion object {

        @JvmField
        var runtimeDirector: RuntimeDirector? = null

    }
}
