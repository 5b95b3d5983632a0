/*
 * A single shared handler for notice clicks, with the same JSON-and-callback shape as the button
 * elements.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function2
import org.json.JSONObject

object NoticeElement : Function2<JSONObject, INormalCallback?, Unit> {
    // Set by the hotfix runtime to redirect calls to a patch.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        val director = m__m
        // Only a redirect for slot 0 gives this call an effect. Otherwise it returns without
        // touching the JSON or the callback.
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, arrayOf(jsonObject, normalCallback))
            return
        }
    }
}
