/*
 * Forwards the confirm-button event's JSON payload and callback unchanged to the action's
 * onConfirmButtonClick, which decides any reply.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

internal class AlertConfirmButtonHandler(private val action: AlertCheckBoxAction) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        this.action.onConfirmButtonClick(jsonObject, callback)
    }
}
