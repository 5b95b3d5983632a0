/*
 * Handles checkbox toggle events for the alert. It reads the boolean "checked" from the incoming
 * JSON, mirrors it onto alertEvent's Common.Alert.CheckBox element, and only then notifies the
 * optional checkBoxAction. A redirected index 0 replaces this body.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.AbstractComboUIEvent
import com.landaren.combo.plugin.ui.IUILifecycle
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONException
import org.json.JSONObject

class AlertCheckBoxCallback(val alertEvent: AbstractComboUIEvent<out IUILifecycle>, val checkBoxAction: CommonUIManager.ICheckBoxAction?) : Function2<JSONObject, INormalCallback?, Unit> {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(jsonObject, callback))
        } else {
            try {
                // getBoolean throws JSONException when "checked" is missing or not a boolean; the
                // empty catch then leaves both the element and checkBoxAction unchanged.
                val checked = jsonObject.getBoolean("checked")
                alertEvent.elementsManager().getElement("Common.Alert.CheckBox").isChecked = (checked)

                checkBoxAction?.checkBoxStatueChange(checked)
            } catch (e: JSONException) {
            }
        }
    }
}
