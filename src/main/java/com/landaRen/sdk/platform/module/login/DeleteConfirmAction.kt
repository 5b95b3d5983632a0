/*
 * Handles the buttons of the "Common.Confirm" dialog. Back press and the left button both close
 * the dialog and run the optional cancelAction. The right button closes it and runs the required
 * ensureAction.
 */
package com.landaRen.sdk.platform.module.login

import com.torvinor.module.platform.CommonUIManager
import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * @ClassName: DeleteConfirmAction
 */
class DeleteConfirmAction(
    private val cancelAction: (() -> Unit)? = null,
    private val ensureAction: (() -> Unit)
) : CommonUIManager.IConfirmAction {

    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        cancelAction?.let {
            it()
        }
    }

    override fun onLeftButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        cancelAction?.let {
            it()
        }
    }

    override fun onRightButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        // The dialog is closed before ensureAction runs, so the action starts with it already
        // gone.
        ReplaceableUIManager.closeUserInterface("Common.Confirm")
        ensureAction()
    }


}
