/*
 * Hands the JSON object and callback to slot 0 of the runtime director only when m__m is set and
 * isRedirect(0) holds. In every other case invoke returns without using either argument.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object AccountIconAction : (JSONObject?, INormalCallback?) -> Unit {

    // Hotfix runtime hook; when set, redirected calls go to invocationDispatch.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(jsonObject: JSONObject?, callback: INormalCallback?) {
        val runTime = m__m
        if (runTime != null) {
            if (runTime.isRedirect(0)) {
                runTime.invocationDispatch(0, this, arrayOf<Any?>(jsonObject, callback))
            }
        }
    }
}
