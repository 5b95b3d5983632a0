/*
 * Implements the three responses of a confirm dialog. Back and the left button both close the
 * "Common.Confirm" UI and then run the optional cancel action. The right button closes it and runs
 * the required ensure action. Each method first offers the call to a patch under its own slot: 0
 * for left, 1 for right, 2 for back.
 */
package com.landaRen.sdk.platform.module.login

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function0
import org.json.JSONObject

class AccountListLoginPresenterShowDeleteConfirmConfirmAction1(
    private val cancelAction: Function0<Unit>?,
    private val ensureAction: Function0<Unit>
) : CommonUIManager.IConfirmAction {

    override fun onBackPressed() {
        if (m__m?.isRedirect(2) == true) {
            m__m?.invocationDispatch(2, this, arrayOf())
            return
        }
        // The dialog is closed before the action runs, so whatever cancelAction does happens after
        // the close request.
        ReplaceableUIManager.closeUserInterface(
            "Common.Confirm"
        )
        // With a null cancelAction, back only dismisses the dialog.
        cancelAction?.invoke()
    }

    /**
     * param and callback are not read here; the left button behaves exactly like back.
     */
    override fun onLeftButtonClick(param: JSONObject?, callback: INormalCallback?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(param, callback))
            return
        }
        ReplaceableUIManager.closeUserInterface(
            "Common.Confirm"
        )
        cancelAction?.invoke()
    }

    override fun onRightButtonClick(param: JSONObject?, callback: INormalCallback?) {
        if (m__m?.isRedirect(1) == true) {
            m__m?.invocationDispatch(1, this, arrayOf(param, callback))
            return
        }
        ReplaceableUIManager.closeUserInterface(
            "Common.Confirm"
        )
        // ensureAction is non-null, so a right click always runs it unless a patch took the call.
        ensureAction.invoke()
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
