/*
 * Stateless no-op handler for the alert notice event, ignoring both the JSON payload and the
 * callback.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

internal object AlertNoticeHandler : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {}
}
