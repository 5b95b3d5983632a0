/*
 * Handles an error on the game_token exchange by reporting the request path and error message,
 * then failing the optional login callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * 通过game_token换取token 回调失败监听
 */
internal class LoginByGameTokenError(private val callback: ILoginCallback?) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl, "account/ma-cn-session/app/getTokenByGameToken", error.message ?: ""
        )
        // The error code is derived from the Throwable; the message is fixed.
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
