/*
 * Handles an SMS-code login request that threw instead of returning a response. It reports the
 * error, tells the caller that the network failed, and records the login as finished with a
 * failure.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 网络请求出错回调
 */
internal class LoginByMobileCaptchaError(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // The error is reported against the fixed captcha-login path, and a null exception message
        // is sent as an empty string.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByMobileCaptcha",
            error.message ?: ""
        )
        // CommonResponse.clientNetErrCode derives the code from the throwable, while the message
        // is always the same network-error text.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
        // The failure is recorded under the SMS login type, so a thrown request still closes the
        // login for reporting.
        PorteReportUtils.reportLoginFinishFailed(LoginType.SMS_LOGIN.type)
    }
}
