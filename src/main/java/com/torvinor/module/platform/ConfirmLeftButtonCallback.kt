/*
 * Handles the confirm dialog's left button. For two specific SDKInfo.gameBiz() values it first
 * records an H5LogProxy event, and in every case it then passes the JSON and callback to
 * IConfirmAction.onLeftButtonClick. When runtimeDirector redirects index 0, neither the log nor
 * the action runs.
 */
package com.torvinor.module.platform

import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class ConfirmLeftButtonCallback(val action: CommonUIManager.IConfirmAction) : Function2<JSONObject, INormalCallback?, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(jsonObject, callback))
        } else {
            if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
                H5LogProxy.recordEvent(mapOf("module" to "exit_game_or_logout", "function" to "left_button_click", "msg" to "get click signal in CommonUIManager"))
            }
            action.onLeftButtonClick(jsonObject, callback)
        }
    }
}
