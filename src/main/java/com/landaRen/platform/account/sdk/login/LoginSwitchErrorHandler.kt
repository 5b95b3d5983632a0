/*
 * Handles a transport failure of the verify request sent while switching accounts: it reports the
 * verify endpoint with the error message, empty when null, then fails the login callback with a
 * code taken from the error.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

class LoginSwitchErrorHandler(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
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
