/*
 * Applies a checkbox toggle: the "checked" value is written to the native alert's CheckBox
 * element, then the optional action is told; the callback is unused.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import org.json.JSONException
import org.json.JSONObject

/**
 * Syncs the checkbox element with the "checked" value and notifies the checkbox action.
 */
class NativeAlertCheckbox(
    private val alertEvent: AbstractComboUIEvent<*>, private val checkBoxAction: CommonUIManager.ICheckBoxAction?
) : (JSONObject, INormalCallback?) -> Unit {
    override fun invoke(param: JSONObject, callback: INormalCallback?) {
        try {
            // A missing or non-boolean value throws here, so neither the element nor the action
            // changes.
            val checked = param.getBoolean("checked")
            alertEvent.elementsManager().getElement("Common.AlertNative.CheckBox").isChecked = checked
            checkBoxAction?.checkBoxStatueChange(checked)
        } catch (throwable: JSONException) {
        }
    }

}
