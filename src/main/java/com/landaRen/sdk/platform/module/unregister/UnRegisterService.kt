/*
 * Forwards the signed guest-delete request body to AccountService.guestDelete and returns its
 * Observable. When runtimeDirector redirects index 0, the dispatched result is cast to Observable
 * and returned instead.
 */
package com.landaRen.sdk.platform.module.unregister

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.RequestBody
import rx.Observable

/**
 *
 * 注销相关服务
 *
 **/
object UnRegisterService {
    @JvmField
    var runtimeDirector: RuntimeDirector?=null
    fun guestDelete(body: RequestBody): Observable<Any> {
        if (runtimeDirector?.isRedirect(0) == true) {
            return runtimeDirector?.invocationDispatch(0, this, arrayOf(body)) as Observable<Any>
        }
        return AccountService.guestDelete(body)
    }
}
