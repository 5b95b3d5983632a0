/*
 * No-op handler for the email-verify captcha input element; its payload is ignored.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object VerifyEmailCaptchaInputElement : (JSONObject, INormalCallback?) -> Unit  {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
    }
}
