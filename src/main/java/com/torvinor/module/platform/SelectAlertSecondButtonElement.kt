/*
 * Wraps a SelectAlertAction as a function that passes each JSON payload and nullable callback to
 * its second-button handler.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

class SelectAlertSecondButtonElement(private val action: SelectAlertAction) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        action.onSelectSecondButtonClick(jsonObject, normalCallback)
    }
}
