/*
 * Handles a network-level failure of the password login request. It reports the endpoint and error
 * text, then calls onFailed with a client network error code, then records a failed password login
 * finish.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class LoginByPasswordErrorHandler(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // The report and the finish record run even when the callback is null; only the onFailed
        // notification depends on it.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByPassword",
            error.message ?: ""
        )
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
}
