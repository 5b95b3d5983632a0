/*
 * Wraps an IConfirmAction as a JSON-and-callback click handler. When the SDK game business id is
 * one of two values, it first records an H5 trace event; in every case it then forwards the same
 * JSON and callback to onRightButtonClick.
 */
package com.torvinor.module.platform

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

class CommonUIManagerShowConfirmUIRightBtnElement(private val action: CommonUIManager.IConfirmAction) :
    (JSONObject, INormalCallback?) -> kotlin.Unit {
    override fun invoke(json: JSONObject, callback: INormalCallback?) {
        // Only these two business ids log the trace; any other id goes straight to the action.
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "right_button_click",
                    "msg" to "get click signal in CommonUIManager"
                )
            )
        }
        action.onRightButtonClick(json, callback)
    }

}
