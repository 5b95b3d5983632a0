package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the close button click to the select alert action.
 */
class SelectAlertUiCloseBtnElement(private val action: SelectAlertUiAction) :
    (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        // Goes through the wrapper, so a close click also interrupts the UI stack.
        action.onCloseButtonClick(jsonObject, callback)
    }

}
