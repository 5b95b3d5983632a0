package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

/**
 * Forwards the second-button click to the action, passing both arguments through unchanged.
 */
class SelectAlertSecondButtonElement(private val action: SelectAlertAction) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(p1: JSONObject, p2: INormalCallback?) {
        action.onSelectSecondButtonClick(p1, p2)
    }
}
