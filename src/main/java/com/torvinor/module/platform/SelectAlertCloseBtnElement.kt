/*
 * Passes each close-button event, with its JSON payload and callback unchanged, to the given
 * select-alert action.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

class SelectAlertCloseBtnElement(private val action: SelectAlertAction) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(json: JSONObject, callback: INormalCallback?) {
        action.onCloseButtonClick(json,callback)
    }
}
