/*
 * Success action for flash-login risk handling: the new LoginEntity obtained once risk is cleared
 * goes through LoginManager.afterLogin as a one-key login, using the same activity and callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

internal class LoginByFlashEntityHandler(
    private val activity: Activity,
    private val callback: ILoginCallback?
) : Function1<LoginEntity, kotlin.Unit> {

    override fun invoke(newEntity: LoginEntity) {
        // 风控解除获取到新的登录态
        LoginManager.afterLogin(activity, LoginType.ONEKEY_LOGIN, newEntity, callback)
    }
}
