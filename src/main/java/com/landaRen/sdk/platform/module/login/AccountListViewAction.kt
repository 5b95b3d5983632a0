/*
 * Forwards a non-null JSON object and an optional callback to slot 0 of the runtime director when
 * m__m is set and isRedirect(0) holds. Otherwise invoke has no effect at all.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object AccountListViewAction : (JSONObject, INormalCallback?) -> Unit {
    // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(jsonObject: JSONObject, callback: INormalCallback?) {
        val runTime = m__m
        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, arrayOf<Any?>(jsonObject, callback))
            }
        }
    }
}
