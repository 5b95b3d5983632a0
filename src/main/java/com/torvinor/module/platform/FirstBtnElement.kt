/*
 * Forwards a JSON payload and an optional callback to the action's first-button handler as a
 * two-argument function value, unless a director held in the companion takes the call over.
 */
package com.torvinor.module.platform

import com.torvinor.module.platform.CommonUIManagerShowSelectAlertUiAction as ShowSelectAlertUIAction
import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

internal class FirstBtnElement(val action: ShowSelectAlertUIAction) :
    Function2<JSONObject, INormalCallback?, Unit> {

    override operator fun invoke(jsonObject: JSONObject, iNormalCallback: INormalCallback?) {
        // The field is read once into a local, so the null check and the dispatch both use the
        // same director.
        val director = runtimeDirector
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(
                0, this, arrayOf<Any?>(
                    jsonObject, iNormalCallback
                )
            )
            return
        }
        action.onSelectFirstButtonClick(jsonObject, iNormalCallback)
    }

    /**
     * One director is shared by every instance; while it is null, each call goes straight to the
     * action.
     */
    companion object {
        /**
         * Runtime Director
         */
        @JvmField
        var runtimeDirector: RuntimeDirector? = null
    }
}
