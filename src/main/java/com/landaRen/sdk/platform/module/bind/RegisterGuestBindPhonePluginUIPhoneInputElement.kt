/*
 * No-op handler for the guest phone-bind input element: the payload and the callback are both
 * ignored.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object RegisterGuestBindPhonePluginUIPhoneInputElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        // 不需要处理
    }
}
