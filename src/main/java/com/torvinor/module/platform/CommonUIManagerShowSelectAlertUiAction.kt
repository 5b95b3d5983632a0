/*
 * Wraps another IRiskSelectAction and forwards every callback to it unchanged. The close button
 * and the back press also call UIStack.interruptUI after that handler returns, while both select
 * buttons only forward.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.UIStack
import org.json.JSONObject

class CommonUIManagerShowSelectAlertUiAction(
    private val alertAction: CommonUIManager.IRiskSelectAction
) : CommonUIManager.IRiskSelectAction {
    override fun onCloseButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        alertAction.onCloseButtonClick(jsonObject, iNormalCallback)
        // This call runs after the wrapped handler, so interruption follows its close handling;
        // the select-button paths skip this step.
        UIStack.interruptUI()
    }

    override fun onSelectFirstButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        alertAction.onSelectFirstButtonClick(jsonObject, iNormalCallback)
    }

    override fun onSelectSecondButtonClick(jsonObject: JSONObject?, iNormalCallback: INormalCallback?) {
        alertAction.onSelectSecondButtonClick(jsonObject, iNormalCallback)
    }

    override fun onBackPressed() {
        alertAction.onBackPressed()
        UIStack.interruptUI()
    }
}
