package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the confirm button click to the alert action.
 */
class NativeAlertConfirmBtnElement(private val alterAction: CommonUIManager.IAlertAction) :
    (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        // The payload and callback go to the action unchanged; this class adds no behaviour.
        alterAction.onConfirmButtonClick(jsonObject, callback)
    }

}
