/*
 * Handles an error thrown by the getTokenByGameToken request. It reports the failed endpoint with
 * the error message, using an empty string when the message is null, then fails the callback with
 * a client network error code.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginManagerLoginByGameTokenError(private val callback: ILoginCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/getTokenByGameToken", error.message ?: ""
        )
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
