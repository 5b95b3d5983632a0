/*
 * Handles a failed login captcha request by reporting the error with the captcha endpoint path,
 * then giving the callback a client network error code and a fixed message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ISendCaptchaCallback
import com.landaren.platform.account.sdk.network.CommonResponse

internal class SendLoginCaptchaFailureHandler(
    val callback: ISendCaptchaCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-verifier/verifier/createLoginCaptcha",
            error.message ?: ""
        )
        // A null callback only skips this notice, because the error is already reported above.
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
