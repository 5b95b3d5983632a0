/*
 * Singleton handler whose empty body ignores the JSON payload and never invokes the callback.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

object SelectAlertNoticeElement : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {

    }
}
