/*
 * Completes flash login after the risk check passes. It uses the LoginEntity handed back by the
 * risk flow, not the original response data, and passes it to LoginManager.afterLogin as
 * ONEKEY_LOGIN.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

internal class LoginManagerLoginByFlashRiskSuccess(
    private val activity: Activity,
    private val callback: ILoginCallback?
) : (LoginEntity) -> Unit {
    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(
            activity,
            LoginType.ONEKEY_LOGIN, newEntity, callback
        )
    }
}
