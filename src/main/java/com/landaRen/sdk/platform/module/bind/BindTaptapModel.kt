/*
 * Supplies the Taptap verification request for the bind screen. Unless the director redirects the
 * call, it delegates to TapTapManager.compileTaptapModel with the given key and kid and false as
 * the third argument.
 */
package com.landaRen.sdk.platform.module.bind

import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import rx.Observable

class BindTaptapModel : ApiContract.TapTapVerify {

    override fun taptapVerify(macKey: String, kid: String): Observable<PhoneLoginEntity> {
        val runtimeDirector = m__m
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector.invocationDispatch(0, this, arrayOf(macKey, kid)) as Observable<PhoneLoginEntity>
        }

        return TapTapManager.instance.compileTaptapModel(macKey, kid, false)
    }

    companion object {
        @JvmField
        var m__m: RuntimeDirector? = null
    }

}
