/*
 * Handles the confirm dialog's left-button click by passing the payload and callback to the
 * confirm action. For two specific game businesses it first records a trace event.
 */
package com.torvinor.module.platform

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

internal class ConfirmLeftButtonHandler(private val action: CommonUIManager.IConfirmAction) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        // Only these two gameBiz values get the extra trace event, and every other value goes
        // straight to the action.
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            val map = mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "left_button_click",
                    "msg" to "get click signal in CommonUIManager"
            )
            H5LogProxy.recordEvent(map)
        }
        action.onLeftButtonClick(jsonObject, callback)
    }
}
