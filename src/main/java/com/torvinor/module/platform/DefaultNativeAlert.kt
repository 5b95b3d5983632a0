/*
 * Alert action for the native alert: each entry point closes the UI with id "Common.AlertNative",
 * the same id DefaultNativeAlertUiEvent passes as ALTER_CLASS. Neither the JSON nor the callback
 * is read or invoked.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * Closes the native alert on any button click or back press.
 */
class DefaultNativeAlert : CommonUIManager.IAlertAction {
    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    override fun onCloseButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }
}
