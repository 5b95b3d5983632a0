/*
 * Singleton callback taking a non-null JSON object and an optional normal callback; it forwards
 * both, packed in an array, to the hotfix director when slot 0 is redirected.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function2
import org.json.JSONObject

internal object AccountListViewCallback : Function2<JSONObject, INormalCallback?, Unit> {
    override fun invoke(json: JSONObject, iNormalCallback: INormalCallback?) {
        val m__m = m__m
        // A missing director or a false isRedirect(0) leaves the call with no effect.
        if (null != m__m && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf(json, iNormalCallback))
            return
        }
    }

    // Set by the hotfix runtime to redirect calls to a patch
    @JvmField
    var m__m: RuntimeDirector? = null
}
