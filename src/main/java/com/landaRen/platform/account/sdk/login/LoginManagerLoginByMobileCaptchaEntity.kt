/*
 * Completes SMS login with the LoginEntity this is invoked with, passing it along with the stored
 * activity and callback to LoginManager.afterLogin as SMS_LOGIN.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

internal class LoginManagerLoginByMobileCaptchaEntity(
    private val activity: Activity,
    private val callback: ILoginCallback?
) : (LoginEntity) -> Unit {
    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(
            activity,
            LoginType.SMS_LOGIN, newEntity, callback
        )
    }
}
