/*
 * Every path out of the default native alert (back press, close button, confirm button) only
 * closes the "Common.AlertNative" interface.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class DefaultNativeAlertAction : CommonUIManager.IAlertAction {
    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    /**
     * The JSON payload and callback are ignored, so the callback is never invoked.
     */
    override fun onCloseButtonClick(json: JSONObject?, callback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }

    override fun onConfirmButtonClick(json: JSONObject?, callback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative")
    }
}
