/*
 * Handles a thrown error from the login captcha request by passing the base URL, request path and
 * error message (empty if null) to LoginManager for reporting, then notifying the caller of a
 * network failure.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * 发送登录验证码接口失败回调
 *
 */
internal class LoginCaptchaErrorHandler(
    private val callback: ISendCaptchaCallback?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-verifier/verifier/createLoginCaptcha",
            error.message ?: ""
        )
        // Skipped when no callback was given; the failure code is derived from the thrown error.
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
