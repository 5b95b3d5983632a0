/*
 * Handles the back key and both buttons of the shared confirm dialog shown before exiting. Back
 * and the left button close the "Common.Confirm" interface and report code -112 "exit cancel" to
 * the caller. Only the right button goes on with the exit: it closes the dialog and calls
 * AccountModule.exitGame, whose result reaches the caller through ExitGameCallback. For two game
 * biz values, button clicks are also logged through H5LogProxy before the dialog closes.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.base.IInvokeCallback
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import org.json.JSONObject

/**
 * Exit Confirm Action (Continue Exit)
 */
class ExitConfirmAction(private val callback: IInvokeCallback): CommonUIManager.IConfirmAction {
    /**
     * Press Back
     */
    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback.callback(-112, "exit cancel")
    }

    /**
     * Click Left Button
     */
    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        // Only these two biz values record the click event; every other game skips logging and
        // just cancels.
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            H5LogProxy.recordEvent(mapOf(
                "module" to "exit_game_or_logout",
                "function" to "left_button_click",
                "msg" to "click exit game confirm button"
            ))
        }
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback.callback(-112, "exit cancel")
    }


    /**
     * Click Right Button
     */
    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        if (SDKInfo.gameBiz() == "bh3_cn" || SDKInfo.gameBiz() == "nxx_cn") {
            H5LogProxy.recordEvent(mapOf(
                "module" to "exit_game_or_logout",
                "function" to "right_button_click",
                "msg" to "click exit game confirm button"
            ))
        }
        // The dialog is closed before the exit request starts. Because ExitGameCallback ignores
        // failures, the caller hears back only when the exit succeeds.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        AccountModule.exitGame(ExitGameCallback(callback))
    }
}
