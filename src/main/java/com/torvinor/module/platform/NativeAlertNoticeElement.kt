/*
 * Singleton handler for the notice element that ignores its JSON and never calls the callback.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Notice element handler; does nothing.
 */
object NativeAlertNoticeElement :
    (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {}
}
