/*
 * Adapts the alert's close-button event, a JSON object plus an optional callback, to
 * AlertCheckBoxAction.onCloseButtonClick, which also interrupts the UI stack; when runtimeDirector
 * redirects index 0, both arguments go to invocationDispatch instead.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

class AlertCloseButtonCallback(val action: AlertCheckBoxAction) : Function2<JSONObject, INormalCallback?, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(jsonObject, callback))
        } else {
            action.onCloseButtonClick(jsonObject, callback)
        }
    }
}
