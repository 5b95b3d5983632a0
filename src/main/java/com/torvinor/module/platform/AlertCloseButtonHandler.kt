/*
 * Forwards the close-button event's JSON payload and callback unchanged to the action's
 * onCloseButtonClick, which decides any reply.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

internal class AlertCloseButtonHandler(private val action: AlertCheckBoxAction) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        this.action.onCloseButtonClick(jsonObject, callback)
    }
}
