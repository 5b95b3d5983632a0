/*
 * Decorates another risk select action so that every call is delegated. Back and close also
 * interrupt the UI stack once the wrapped action has run.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.UIStack
import org.json.JSONObject

/**
 * Wraps a risk select action; closing or going back also interrupts the UI stack.
 */
class SelectAlertUiAction(private val alertAction: CommonUIManager.IRiskSelectAction) :
    CommonUIManager.IRiskSelectAction {

    override fun onBackPressed() {
        alertAction.onBackPressed()
        // Runs after the wrapped handler, so that handler still acts before the stack is
        // interrupted.
        UIStack.interruptUI()
    }

    override fun onCloseButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        alertAction.onCloseButtonClick(jsonObject, iNormalCallback)
        UIStack.interruptUI()
    }

    override fun onSelectFirstButtonClick(
        jsonObject: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
        // Select buttons pass straight through and leave the UI stack untouched.
        alertAction.onSelectFirstButtonClick(jsonObject, iNormalCallback)
    }

    override fun onSelectSecondButtonClick(
        jsonObject: JSONObject?,
        iNormalCallback: INormalCallback?
    ) {
        alertAction.onSelectSecondButtonClick(jsonObject, iNormalCallback)
    }
}
