/*
 * Handles the buttons of the alert shown when a guest bind's verification fails. Back and close
 * only dismiss the "Common.Alert" interface. Confirm reports failure code -999 to the bind
 * callback, posts a "logout" notification, ends the session through
 * ComboLoginManager.logoutSuccess and then dismisses the alert. Each method first hands the call
 * to m__m when m__m redirects its index.
 */
package com.landaren.combo.account

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.framework.InvokeNotify
import com.landaren.combo.interf.IAccountModule
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class GuestBindAlertAction(private val callback: IAccountModule.IGuestBindCallback) : CommonUIManager.IAlertAction {

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        m__m?.let {
            if (it.isRedirect(2)) {
                it.invocationDispatch(2, this, arrayOf())
                return
            }
        }
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onCloseButtonClick(json: JSONObject?, callback: INormalCallback?) {
        m__m?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(0, this, arrayOf(json, callback))
                return
            }
        }
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onConfirmButtonClick(json: JSONObject?, callback: INormalCallback?) {
        m__m?.let {
            if (it.isRedirect(1)) {
                it.invocationDispatch(1, this, arrayOf(json, callback))
                return
            }
        }
        // this.callback is needed because the parameter named callback shadows the constructor
        // field. The exception message is empty.
        this.callback.onFailed(-999, RuntimeException(""))
        InvokeNotify.notify("logout", "支付时绑定刷新combo token失败")
        ComboLoginManager.logoutSuccess()
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }
}
