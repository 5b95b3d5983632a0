/*
 * Turns a thrown network error from the session verify request into an error report plus a failure
 * callback; a null callback still gets the report.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginVerifyNetworkErrorHandler(private val callback: ILoginCallback?) :
    Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/verify",
            error.message ?: ""
        )
        // The code comes from CommonResponse.clientNetErrCode applied to the throwable.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }
}
