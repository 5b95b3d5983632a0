/*
 * Handles an error on the one-key login request: stops the network progress indicator, reports the
 * base URL and path, fails the callback, then records a NETWORK one-key error.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.OneKeyLoginErrCode
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.report.PorteReportUtils

/**
 * 一键登录回调 错误监听
 */
internal class LoginByFlashError(
    private val callback: ILoginCallback?,
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        NetworkProgress.listener?.onNetworkStop()
        // A null error message is reported as an empty string.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByFlash",
            error.message ?: ""
        )
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
        // Uses error.toString(), which carries the exception class as well as its message.
        PorteReportUtils.reportOneKeyLoginError(
            OneKeyLoginErrCode.NETWORK.code, "${error}"
        )
    }
}
