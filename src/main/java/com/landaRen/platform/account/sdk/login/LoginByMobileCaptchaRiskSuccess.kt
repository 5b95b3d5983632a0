/*
 * Completes an SMS login after a risk check succeeds by passing the new entity to
 * LoginManager.afterLogin as SMS_LOGIN, with the original activity and callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.LoginEntity
import kotlin.Function1

internal class LoginByMobileCaptchaRiskSuccess(private val activity: Activity,private val callback: ILoginCallback?) :
        Function1<LoginEntity, Unit> {

    override fun invoke(newEntity: LoginEntity) {
        LoginManager.afterLogin(activity, LoginType.SMS_LOGIN, newEntity, callback)
    }
}
