/*
 * A click handler that sets the "Common.AlertNative.CheckBox" element from the JSON "checked"
 * boolean, then reports the new state to the optional checkbox action. If "checked" is missing or
 * cannot be read as a boolean, nothing changes.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import org.json.JSONException
import org.json.JSONObject

class CommonUIManagerShowNativeAlertCheckbox(
    private val alertEvent: AbstractComboUIEvent<out IUILifecycle>,
    private val checkBoxAction: CommonUIManager.ICheckBoxAction?
) : (JSONObject, INormalCallback?) -> kotlin.Unit {
    override fun invoke(json: JSONObject, callback: INormalCallback?) {
        try {
            // A read failure throws JSONException here, before the element or the action is
            // touched.
            val check = json.getBoolean("checked")
            val element =
                alertEvent.elementsManager().getElement("Common.AlertNative.CheckBox")
            element.isChecked = (check)
            // The element is updated first; a null action only skips the report.
            checkBoxAction?.checkBoxStatueChange(check)
        } catch (exception: JSONException) {
            // do nothing.
        }
    }
}
