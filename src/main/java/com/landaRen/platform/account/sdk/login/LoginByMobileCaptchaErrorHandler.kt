/*
 * Handles a network-level failure of the SMS captcha login request. It first reports the login
 * endpoint path and the error text, then hands the caller a client network error code with a fixed
 * network message, and finally records a failed SMS login finish.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * description : 通过短信登录失败回调
 */
internal class LoginByMobileCaptchaErrorHandler(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // A null exception message is sent as an empty string, so the report always receives text.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByMobileCaptcha",
            error.message ?: ""
        )
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
        PorteReportUtils.reportLoginFinishFailed(LoginType.SMS_LOGIN.type)
    }
}
