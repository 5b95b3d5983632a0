/*
 * Handles a thrown error from the user-info refresh request: it reports the getUserInfo path and
 * the error message through LoginManager. It then passes the code from
 * CommonResponse.clientNetErrCode and a fixed network message to the optional callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * 刷新登录的请求失败后的处理逻辑【网络异常，网络中断、请求异常】
 */
class LoginRefreshErrorHandler(
    private val callback: ILoginCallback?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-session/app/getUserInfo",
            error.message ?: ""
        )

        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }
}
