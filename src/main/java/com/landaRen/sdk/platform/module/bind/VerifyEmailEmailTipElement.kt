/*
 * No-op handler for the email-verify email tip element; calling it does nothing.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object VerifyEmailEmailTipElement : (JSONObject, INormalCallback?) -> Unit  {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
    }
}
