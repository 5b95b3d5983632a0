/*
 * Completes a one-key login after the risk flow returns a new LoginEntity, handing it to
 * LoginManager.afterLogin as ONEKEY_LOGIN together with the original activity and callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

/**
 * 一键免密登录回调 成功监听
 */
internal class LoginByFlashSuccess(
    private val activity: Activity,
    private val callback: ILoginCallback?,
) : (LoginEntity) -> Unit {

    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(
            activity, LoginType.ONEKEY_LOGIN, newEntity, callback
        )
    }
}
