/*
 * Mirrors a checkbox toggle from the incoming JSON onto the alert's "Common.Alert.CheckBox"
 * element, then reports the new value to the optional checkbox action.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import org.json.JSONException
import org.json.JSONObject

internal class AlertCheckBoxCheckboxHandler(private val alertEvent: AbstractComboUIEvent<*>, private val checkBoxAction: CommonUIManager.ICheckBoxAction?)
    : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        try {
            val checked = jsonObject.getBoolean("checked")
            // The element is updated before the action is notified, so it already holds the new
            // value when checkBoxStatueChange runs.
            alertEvent.elementsManager().getElement("Common.Alert.CheckBox").isChecked = (checked)
            if (checkBoxAction != null) {
                checkBoxAction.checkBoxStatueChange(checked)
            }
        } catch (e: JSONException) {
            // A missing or malformed "checked" value is ignored
        }
    }
}
