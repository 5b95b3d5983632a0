/*
 * Wraps another risk-select action and forwards each of its four callbacks to it, with the same
 * arguments. Close and back-press also call UIStack.interruptUI() once the wrapped action has run,
 * while the two select buttons only forward. Each method checks its own redirect slot: close 0,
 * first 1, second 2, back 3.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.combo.plugin.ui.UIStack
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject
import com.landaren.hotfix.runtime.patch.EmptyArgs

class SelectAlertAction(private val alertAction: CommonUIManager.IRiskSelectAction) :
    CommonUIManager.IRiskSelectAction {
    override fun onCloseButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        val director = m__m
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(jsonObject, normalCallback))
            return
        }
        // Forwarding comes first, so the wrapped action runs before the UI stack is interrupted.
        alertAction.onCloseButtonClick(jsonObject, normalCallback)
        UIStack.interruptUI()
    }

    override fun onSelectFirstButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        val director = m__m
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, arrayOf(jsonObject, normalCallback))
            return
        }
        // Unlike close and back, the select buttons leave the UI stack alone.
        alertAction.onSelectFirstButtonClick(jsonObject, normalCallback)
    }

    override fun onSelectSecondButtonClick(jsonObject: JSONObject?, normalCallback: INormalCallback?) {
        val director = m__m
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, arrayOf(jsonObject, normalCallback))
            return
        }
        alertAction.onSelectSecondButtonClick(jsonObject, normalCallback)
    }

    override fun onBackPressed() {
        val director = m__m
        if (director != null && director.isRedirect(3)) {
            // This callback has no parameters, so the shared empty argument set is dispatched.
            director.invocationDispatch(3, this, EmptyArgs.EMPTY)
            return
        }
        alertAction.onBackPressed()
        // The same forward-then-interrupt order as onCloseButtonClick.
        UIStack.interruptUI()
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
