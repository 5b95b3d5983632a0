/*
 * Drives the logout confirmation dialog's buttons. The left button and back press close the
 * "Common.Confirm" UI and report a cancel to the optional callback. The right button closes the
 * same UI and starts channelImpl.logout with the wrapper callback. For two specific gameBiz
 * values, button clicks are also recorded through H5LogProxy before the UI closes.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.info.SDKInfo
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.combo.trace.H5LogProxy
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import com.landaren.hotfix.runtime.patch.EmptyArgs
import org.json.JSONObject

class LogoutConfirmAction(
    val callback: IAccountModule.ILogoutCallback?,
    val wrapperCallback: LogoutWrapperCallback?
) : CommonUIManager.IConfirmAction {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onLeftButtonClick(
        jsonObject: JSONObject?,
        normalCallback: INormalCallback?
    ) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(jsonObject, normalCallback))
                return
            }
        }
        // The event is recorded only when gameBiz matches one of these two exact strings; any
        // other value skips the logging.
        if (SDKInfo.gameBiz() == "bh3_cn"
            || SDKInfo.gameBiz() == "nxx_cn"
        ) {
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "left_button_click",
                    "msg" to "click logout confirm button"
                )
            )
        }
        // Closing the dialog first means the callback runs after the confirm UI is gone; if
        // callback is null, the dialog still closes and nothing is reported.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback?.onCancel()
    }

    override fun onRightButtonClick(
        jsonObject: JSONObject?,
        normalCallback: INormalCallback?
    ) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(jsonObject, normalCallback))
                return
            }
        }
        if (SDKInfo.gameBiz() == "bh3_cn"
            || SDKInfo.gameBiz() == "nxx_cn"
        ) {
            H5LogProxy.recordEvent(
                mapOf(
                    "module" to "exit_game_or_logout",
                    "function" to "right_button_click",
                    "msg" to "click logout confirm button"
                )
            )
        }
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        // Only this path starts a logout; wrapperCallback is passed through even when null, and
        // what happens in that case depends on channelImpl.
        channelImpl.logout(wrapperCallback)
    }

    override fun onBackPressed() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, EmptyArgs.EMPTY)
                return
            }
        }
        // Back press acts like the left button but records no event.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        callback?.onCancel()
    }

}
