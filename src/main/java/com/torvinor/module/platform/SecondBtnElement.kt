/*
 * Turns a JSON payload and an optional callback into a call to the action's second-button handler,
 * unless a director set on the companion redirects index 0 and receives both arguments instead.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.CommonUIManagerShowSelectAlertUiAction as ShowSelectAlertUIAction
import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class SecondBtnElement(val action: ShowSelectAlertUIAction) :
    Function2<JSONObject, INormalCallback?, Unit> {

    override operator fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf<Any?>(jsonObject, callback))
            // Returning here keeps the handler from also running for a redirected click.
            return
        }
        action.onSelectSecondButtonClick(jsonObject, callback)
    }


    companion object {
        /**
         * Runtime Director
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
