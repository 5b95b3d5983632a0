/*
 * Wraps another IAlertAction and forwards back, close and confirm events to it, calling
 * UIStack.interruptUI() after back and close but not after confirm. Each method first checks its
 * own runtimeDirector index (0 close, 1 confirm, 2 back). When that index is redirected, the call
 * and its arguments go to invocationDispatch, and neither the wrapped action nor interruptUI runs.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

class AlertCheckBoxAction(val alertAction: CommonUIManager.IAlertAction) : CommonUIManager.IAlertAction {
    companion object {
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }

    override fun onBackPressed() {
        if (runtimeDirector?.isRedirect(2) == true) {
            runtimeDirector?.invocationDispatch(2, this, EmptyArgs.EMPTY)
        } else {
            alertAction.onBackPressed()
            // Runs only after the wrapped handler returns; the confirm path has no such call, so
            // confirming leaves the UI stack alone.
            UIStack.interruptUI()
        }
    }

    override fun onCloseButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(jsonObject, normalCallback))
        } else {
            alertAction.onCloseButtonClick(jsonObject, normalCallback)
            UIStack.interruptUI()
        }
    }

    override fun onConfirmButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        if (runtimeDirector?.isRedirect(1) == true) {
            runtimeDirector?.invocationDispatch(1, this, arrayOf(jsonObject, normalCallback))
        } else {
            alertAction.onConfirmButtonClick(jsonObject, normalCallback)
        }
    }
}
