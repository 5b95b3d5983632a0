/*
 * A function object that takes a JSON payload and a callback; its only behaviour forwards both to
 * m__m when that director is set and redirects index 0.
 */
package com.landaRen.sdk.platform.module.login

import com.landaren.combo.interf.INormalCallback
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import org.json.JSONObject

object AccountIconHandler : (JSONObject?, INormalCallback?) -> Unit {
    override fun invoke(objects: JSONObject?, callback: INormalCallback?) {
        val m__m = m__m
        if (m__m != null && m__m.isRedirect(0)) {
            m__m.invocationDispatch(0, this, arrayOf<Any?>(objects, callback))
            return
        }
    }

    @JvmField
    var m__m: RuntimeDirector? = null
}
