/*
 * No-op handler for the guest phone-bind zone tip element; calling it has no effect.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object RegisterGuestBindPhonePluginUIZoneTipElement : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {

    }
}
