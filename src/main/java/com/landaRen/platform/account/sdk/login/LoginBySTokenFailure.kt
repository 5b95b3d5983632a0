/*
 * Handles a failed getTokenBySToken request. It logs the error against that path and gives the
 * caller a client network error code. Unlike the password flow, it records no login-finish report.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginBySTokenFailure(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/getTokenBySToken",
            t.message ?: ""
        )
        callback?.onFailed(
            CommonResponse.clientNetErrCode(t),
            "网络异常，请检查网络环境后再试"
        )
    }
}
