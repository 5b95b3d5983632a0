/*
 * An alert action for the "Common.AlertNative" interface. The close button, the confirm button and
 * a back press all close that interface through ReplaceableUIManager. The JSON and callback are
 * ignored, so the callback is never notified.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

class CommonUIManagerShowDefaultNativeAlert : CommonUIManager.IAlertAction {
    override fun onCloseButtonClick(json: JSONObject?, callback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative");
    }

    override fun onConfirmButtonClick(json: JSONObject?, callback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative");
    }

    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.AlertNative");
    }

}
