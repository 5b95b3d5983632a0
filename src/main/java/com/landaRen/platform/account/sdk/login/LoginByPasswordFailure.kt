/*
 * Handles a password-login request that failed with no response. It logs the error against the
 * login path, then gives the caller a client network error code and a network message, and records
 * a failed password login.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class LoginByPasswordFailure(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByPassword",
            t.message ?: ""
        )
        // The callback is nullable. With none, only the two reports run.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(t),
            "网络异常，请检查网络环境后再试"
        )
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
}
