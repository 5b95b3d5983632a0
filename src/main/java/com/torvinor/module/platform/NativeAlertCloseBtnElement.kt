package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the close button click to the alert action.
 */
class NativeAlertCloseBtnElement(private val alterAction: CommonUIManager.IAlertAction) :
    (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        // Passes the payload and callback unchanged; any closing is up to the action.
        alterAction.onCloseButtonClick(jsonObject, callback)
    }

}
