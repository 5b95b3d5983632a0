/*
 * A click handler that forwards the JSON payload and callback unchanged to the IAlertAction's
 * onCloseButtonClick, with no handling of its own.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

class CommonUIManagerShowNativeAlertCloseBtnElement(private val alterAction: CommonUIManager.IAlertAction) :
    (JSONObject, INormalCallback?) -> kotlin.Unit {
    override fun invoke(json: JSONObject, callback: INormalCallback?) {
        alterAction.onCloseButtonClick(json, callback)
    }

}
