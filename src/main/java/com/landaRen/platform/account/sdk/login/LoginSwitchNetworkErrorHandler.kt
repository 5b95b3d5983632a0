/*
 * Turns a thrown network error from a switch-login request into an error report plus a failure
 * callback with a network-error code and a fixed message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginSwitchNetworkErrorHandler(private val callback: ILoginCallback?) :
    Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        // A null error message is reported as an empty string.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/verify",
            error.message ?: ""
        )
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }
}
