/*
 * Handles a thrown error from the sToken token request: it reports the getTokenBySToken path and
 * the error message through LoginManager, then fails the optional callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * @Description sToken登录的请求失败后的处理逻辑【网络异常，网络中断、请求异常】
 */
internal class LoginBySTokenErrorHandler(
    private val callback: ILoginCallback?,
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/getTokenBySToken",
            error.message ?: ""
        )

        // The code comes from CommonResponse.clientNetErrCode(error), while the message is fixed
        // whatever the error was.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }
}
