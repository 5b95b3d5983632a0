/*
 * Handles a transport failure of the one-key (flash) login request. It stops the network progress
 * indicator and reports the failed loginByFlash endpoint. It then fails the login callback with a
 * client network error code and records a one-key login error of type NETWORK with the throwable's
 * text.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.OneKeyLoginErrCode
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.network.NetworkProgress
import com.landaren.platform.account.sdk.report.PorteReportUtils

internal class LoginManagerLoginByFlashError(private val callback: ILoginCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        NetworkProgress.listener?.onNetworkStop()
        // error.message can be null, so an empty string is reported in that case.
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByFlash", error.message ?: ""
        )
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
        PorteReportUtils.reportOneKeyLoginError(OneKeyLoginErrCode.NETWORK.code, error.toString())
    }
}
