/*
 * Handles an error on the SMS captcha login request: reports the path and message, fails the
 * optional callback, then records a finished-failed SMS login.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class LoginByMobileCaptchaFailure(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {

    override fun invoke(t: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByMobileCaptcha",
            t.message ?: ""
        )
        // The code is derived from the Throwable through CommonResponse.clientNetErrCode; the user
        // message is fixed.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(t),
            "网络异常，请检查网络环境后再试"
        )
        PorteReportUtils.reportLoginFinishFailed(LoginType.SMS_LOGIN.type)
    }
}
