/*
 * Single shared receiver for alert notice events. It acts only when runtimeDirector is set and
 * redirects index 0, passing the JSON and callback on; otherwise invoke returns having done
 * nothing.
 */
package com.torvinor.module.platform

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object AlertNoticeCallback : Function2<JSONObject, INormalCallback?, Unit> {
    @JvmField
    var runtimeDirector: RuntimeDirector? = null

    override fun invoke(jsonObject: JSONObject, iCallback: INormalCallback?) {
        if (runtimeDirector?.isRedirect(0) == true) {
            runtimeDirector?.invocationDispatch(0, this, arrayOf(jsonObject, iCallback))
        }
    }
}
