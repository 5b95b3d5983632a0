/*
 * Handles a transport failure of the flash (one-key) login request. It stops the network progress
 * listener, records the failed request against the loginByFlash path under the login base URL,
 * fails the callback with a code derived from the throwable, and finally reports a NETWORK
 * one-key-login error.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.OneKeyLoginErrCode
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.report.PorteReportUtils

/** 网络错误回调. */
internal class LoginByFlashErrorHandler(private val callback: ILoginCallback?) : Function1<Throwable, kotlin.Unit> {

    override fun invoke(error: Throwable) {
        // Runs first and is null-guarded, so progress stops whether or not a listener or callback
        // is set.
        NetworkProgress.listener?.onNetworkStop()
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByFlash",
            error.message ?: ""
        )

        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
        // Uses error.toString(), which carries the exception class as well as its message, unlike
        // the request report above.
        PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.NETWORK.code, error.toString())
    }
}
