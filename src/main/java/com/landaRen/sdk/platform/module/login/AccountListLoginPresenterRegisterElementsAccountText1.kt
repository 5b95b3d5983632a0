/*
 * Provides one shared handler for the account text element. It accepts a null payload, and unless
 * a patch claims slot 0 the call has no effect and callback is never invoked.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import kotlin.Function2
import org.json.JSONObject

object AccountListLoginPresenterRegisterElementsAccountText1 : Function2<JSONObject?, INormalCallback?, Unit> {
    // Set by the hotfix runtime to redirect calls to a patch.
    @JvmField
    var m__m: RuntimeDirector? = null

    override fun invoke(param: JSONObject?, callback: INormalCallback?) {
        if (m__m?.isRedirect(0) == true) {
            m__m?.invocationDispatch(0, this, arrayOf(param, callback))
            return
        }
    }
}
