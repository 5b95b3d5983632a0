/*
 * Completes an SMS login once a LoginEntity arrives, handing it to LoginManager.afterLogin as
 * SMS_LOGIN along with the activity and callback given at construction.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

/**
 * 手机验证码登录回调 成功监听
 */
internal class LoginByMobileCaptchaSuccess(
    private val activity: Activity,
    private val callback: ILoginCallback?,
) : (LoginEntity) -> Unit {

    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(
            activity, LoginType.SMS_LOGIN, newEntity, callback
        )
    }
}
