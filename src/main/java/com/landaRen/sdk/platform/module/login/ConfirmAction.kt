/*
 * Connects the shared confirm dialog to two lambdas. Back press and the left button close the
 * "Common.Confirm" UI and then run the optional cancel action; the right button closes it and runs
 * the required ensure action. Each method first checks the shared RuntimeDirector under its own
 * index (0 left, 1 right, 2 back) and, if it redirects, hands the call over and skips the default.
 */
package com.landaRen.sdk.platform.module.login

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class ConfirmAction(
    private val cancelAction: (() -> Unit)?,
    private val ensureAction: () -> Unit,
) : CommonUIManager.IConfirmAction {

    override fun onBackPressed() {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(2)) {
            m__m.invocationDispatch(2, this, arrayOfNulls<Any>(0))
            return
        }
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        cancelAction?.invoke()
    }

    override fun onLeftButtonClick(data: JSONObject?, callback: INormalCallback?) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any?>(data, callback))
            return
        }
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        cancelAction?.invoke()
    }

    override fun onRightButtonClick(data: JSONObject?, callback: INormalCallback?) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(1)) {
            m__m.invocationDispatch(1, this, arrayOf<Any?>(data, callback))
            return
        }
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        ensureAction.invoke()
    }

    companion object {
        /**
         * Held in the companion object, so one director applies to every ConfirmAction instance.
         */
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
