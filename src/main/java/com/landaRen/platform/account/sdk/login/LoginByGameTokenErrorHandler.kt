/*
 * Handles a transport failure of the game-token login request: it records the error against the
 * getTokenByGameToken path under the login base URL, then fails the callback with a code derived
 * from the throwable.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginByGameTokenErrorHandler(private val callback: ILoginCallback?) : Function1<Throwable, kotlin.Unit> {
    override fun invoke(error: Throwable) {
        // A throwable with no message is recorded with an empty string.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/getTokenByGameToken",
            error.message ?: ""
        )
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }

}
