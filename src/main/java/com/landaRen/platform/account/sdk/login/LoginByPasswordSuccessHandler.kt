/*
 * Finishes a password login from a LoginEntity that processRisk hands back. It calls afterLogin
 * with the same activity, callback and username that the response handler would use.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity

internal class LoginByPasswordSuccessHandler(
    private val activity: Activity,
    private val callback: ILoginCallback?,
    private val username: String
) : (LoginEntity) -> Unit {
    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(activity, LoginType.PWD_LOGIN, newEntity, callback, username)
    }
}
