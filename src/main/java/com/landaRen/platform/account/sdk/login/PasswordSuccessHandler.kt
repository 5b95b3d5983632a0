/*
 * Run when risk verification for a password login succeeds. The entity it receives completes the
 * login through afterLogin, using the same login type and username as a direct success.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

internal class PasswordSuccessHandler(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val username: String
) : (LoginEntity) -> Unit {
    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, newEntity, callback,
            username)
    }
}
