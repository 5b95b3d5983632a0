/*
 * Handles an exception thrown by the password login request. It first logs the request URL and the
 * error text, then tells the caller the login failed, and finally records a failed password login.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteInfo
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils

// region 密码登录请求错误处理
internal class PasswordErrorHandler(
    private val callback: ILoginCallback?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        // 报告请求错误
        LoginManager.loginRequestErrorReport(
            PorteInfo.loginBaseUrl,
            "account/ma-cn-passport/app/loginByPassword",
            error.message ?: ""
        )
        // The code comes from the throwable through CommonResponse, while the message is always
        // the same generic network-error text.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
        // 报告登陆失败
        PorteReportUtils.reportLoginFinishFailed(LoginType.PWD_LOGIN.type)
    }
}
// endregion
