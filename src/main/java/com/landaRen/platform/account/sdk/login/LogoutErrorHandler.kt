/*
 * Handles a thrown error from the logout request. It raises a local network alarm, sends the
 * callback a failure code derived from the error, and then reports that logout finished with a
 * failure.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * 登出请求接口失败回调
 *
 */
internal class LogoutErrorHandler(
    private val callback: ILogoutCallback?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("logout", error.message)
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
        PorteReportUtils.reportLogoutFinishFailed()
    }
}
