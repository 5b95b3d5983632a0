/*
 * Handles a right-button click. For two specific game biz values it first records a trace event,
 * and it always hands the click to the wrapped confirm action afterwards.
 */
package com.torvinor.module.platform

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

/**
 * Logs the right button click for some game bizs, then forwards it to the confirm action.
 */
class ConfirmRightBtnElement(private val action: CommonUIManager.IConfirmAction) :
    (JSONObject, INormalCallback?) -> Unit {

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        // Only these two exact biz values are logged; for any other value the click still reaches
        // the action below unchanged.
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "right_button_click",
                    "msg" to "get click signal in CommonUIManager"
                )
            )
        }
        action.onRightButtonClick(jsonObject, callback)
    }

}
