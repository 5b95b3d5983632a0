/*
 * Default alert action: back, close and confirm all close the UI registered as "Common.Alert". The
 * JSON payload and callback are ignored, so the callback is never invoked here.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.ReplaceableUIManager
import org.json.JSONObject

/**
 * Description : DefaultAlertAction
 */
class DefaultAlertAction : CommonUIManager.IAlertAction {
    override fun onBackPressed() {
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onCloseButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        ReplaceableUIManager.closeUserInterface("Common.Alert")
    }
}
