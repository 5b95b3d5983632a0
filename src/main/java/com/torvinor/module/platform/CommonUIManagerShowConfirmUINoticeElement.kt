/*
 * A stateless singleton function object that takes a JSON payload and an optional callback,
 * ignores both, and never invokes the callback.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * 点击时不做任何动作
 */
object CommonUIManagerShowConfirmUINoticeElement : (JSONObject, INormalCallback?) -> kotlin.Unit {

    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
    }
}
