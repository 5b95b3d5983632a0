/*
 * Provides the network calls behind an account-selection login screen: guest login, TapTap
 * verification and token-based auto-login, each returning an rx Observable of the login entity.
 * Every method first asks the shared companion director whether its own index is redirected; if
 * so, it returns the dispatched result cast to the expected Observable type. Otherwise it hands
 * the request to AccountService or TapTapManager. The class keeps no state of its own.
 */
package com.landaRen.sdk.platform.module.login

import com.landaRen.sdk.platform.common.http.AccountService
import com.landaRen.sdk.platform.common.http.ApiContract
import com.landaRen.sdk.platform.entity.GuestLoginEntity
import com.landaRen.sdk.platform.entity.PhoneLoginEntity
import com.landaRen.sdk.platform.module.login.third.TapTapManager
import com.landaren.hotfix.runtime.patch.RuntimeDirector
import okhttp3.RequestBody
import rx.Observable

public class SelectUiModel : ApiContract.AutoLogin, ApiContract.GuestLogin, ApiContract.TapTapVerify {
    public companion object {
        // Hotfix director; patched methods are dispatched through it by index.
        @JvmField
        public var runtimeDirector:RuntimeDirector? = null
    }

    public override fun guestLogin(body: RequestBody): Observable<GuestLoginEntity> {
        if (runtimeDirector?.isRedirect(0) == true) {
            // The cast is unchecked at runtime because of erasure, so the redirected result's
            // element type is not verified here.
            return runtimeDirector?.invocationDispatch(
                0,
                this,
                arrayOf<Any>(body)
            ) as Observable<GuestLoginEntity>
        }
        return AccountService.guestLogin(body)
    }

    /**
     * Redirect indices do not follow declaration order: guestLogin is 0, verifyToken is 1 and this
     * method is 2.
     */
    public override fun taptapVerify(macKey: String, kid: String): Observable<PhoneLoginEntity> {
        if (runtimeDirector?.isRedirect(2) == true) {
            return runtimeDirector?.invocationDispatch(
                2,
                this,
                arrayOf<Any>(macKey, kid)
            ) as Observable<PhoneLoginEntity>
        }
        // The macKey and kid pair is forwarded unchanged, with a fixed false as the third
        // argument.
        return TapTapManager.instance.compileTaptapModel(macKey, kid, false)
    }

    public override fun verifyToken(uid: String?, token: String?): Observable<PhoneLoginEntity> {
        if (runtimeDirector?.isRedirect(1) == true) {
            return runtimeDirector?.invocationDispatch(
                1,
                this,
                arrayOf<Any?>(uid, token)
            ) as Observable<PhoneLoginEntity>
        }
        // Null uid or token values are kept as null entries under their keys rather than dropped.
        val msg: MutableMap<String, String?> = mutableMapOf(
            "uid" to uid,
            "token" to token
        )
        return AccountService.autoLogin(msg)
    }
}
