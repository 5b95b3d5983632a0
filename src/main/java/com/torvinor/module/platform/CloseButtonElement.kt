/*
 * Turns a close-button click, given as a JSON object and an optional callback, into a call to the
 * wrapped SelectAlertAction. invoke passes both arguments through unchanged unless slot 0 is
 * redirected.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function2
import org.json.JSONObject

class CloseButtonElement(private val action: SelectAlertAction) :
    Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        val director = m__m
        // When redirected, the dispatcher gets the same arguments and the action is never reached.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(jsonObject, normalCallback))
            return
        }
        action.onCloseButtonClick(jsonObject, normalCallback)
    }

    companion object {
        // Set by the hotfix runtime to redirect calls to a patch.
        @JvmField
        var m__m: RuntimeDirector? = null
    }
}
