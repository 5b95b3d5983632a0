/*
 * Handles a thrown network error from the server logout request: it raises a local network alarm,
 * fails the caller with a network code and a fixed message, then records the logout as failed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.report.PorteReportUtils
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LogoutServerNetworkErrorHandler(
    private val callback: ILogoutCallback?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("logout", error.message)
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
        PorteReportUtils.reportLogoutFinishFailed()
    }
}
