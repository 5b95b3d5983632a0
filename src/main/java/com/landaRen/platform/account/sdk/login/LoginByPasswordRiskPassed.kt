/*
 * Finishes password login after risk verification succeeds. It uses the LoginEntity handed back by
 * that verification rather than the data from the original response.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

/**
 * 风控验证成功后回调
 */
internal class LoginByPasswordRiskPassed(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val username: String
) : (LoginEntity) -> Unit {
    override fun invoke(newEntity: LoginEntity) {
        // The username goes to afterLogin here, just as on the direct success path in
        // LoginByPasswordResponse.
        LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, newEntity, callback, username)
    }
}
