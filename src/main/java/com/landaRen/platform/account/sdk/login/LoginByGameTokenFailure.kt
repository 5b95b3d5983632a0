/*
 * Failure handler for the game-token login request that reports the error through LoginManager
 * with the login base URL and endpoint path, then fails the callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import kotlin.Function1

internal class LoginByGameTokenFailure(
        private val callback: ILoginCallback?
) : Function1<Throwable, Unit> {

    override fun invoke(error: Throwable) {
        // A throwable without a message is reported with an empty string.
        LoginManager.loginRequestErrorReport(PorteInfo.loginBaseUrl, "account/ma-cn-session/app/getTokenByGameToken", error.message ?: "")
        // The failure code is derived from the throwable by CommonResponse.clientNetErrCode, so it
        // is not fixed.
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
