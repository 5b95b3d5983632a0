/*
 * Exposes the wrapper's close handling as a two-argument function. Invoking it forwards to
 * onCloseButtonClick, which also interrupts the UI stack.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import org.json.JSONObject

class CommonUIManagerShowSelectAlertUiCloseBtnElement(
    private val action: CommonUIManagerShowSelectAlertUiAction
) : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, iNormalCallback: INormalCallback?) {
        action.onCloseButtonClick(jsonObject, iNormalCallback)
    }
}
