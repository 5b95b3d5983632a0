/*
 * Singleton handler for zone tip events on the SafePhone screen; without a redirect it does
 * nothing with its payload or callback.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object BindMobileZoneTipHandler : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(jsonObject: JSONObject, normalCallback: INormalCallback?) {
        // Only when runtimeDirector is set and isRedirect(0) is true does the call have an effect,
        // forwarding both arguments to invocationDispatch.
        runtimeDirector?.let {
            if (it.isRedirect(0)) {
                it.invocationDispatch(
                    0, this, arrayOf(
                        jsonObject, normalCallback
                    )
                )
                return
            }
        }
    }

    @JvmField
    var runtimeDirector: RuntimeDirector? = null
}
