/*
 * Applies a checkbox event to the native alert: it reads the "checked" flag, sets the alert's
 * checkbox element to it, then tells the optional action.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import org.json.JSONException
import org.json.JSONObject

internal class NativeAlertCheckboxElement(private val alertEvent: AbstractComboUIEvent<*>, private val checkBoxAction: CommonUIManager.ICheckBoxAction?): Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(json: JSONObject, callback: INormalCallback?) {
        try {
            val checked = json.getBoolean("checked")
            val element = alertEvent.elementsManager().getElement("Common.AlertNative.CheckBox")
            element.isChecked = (checked)
            checkBoxAction?.checkBoxStatueChange(checked)
        } catch (e : JSONException){
            return
        }
    }
}
