/*
 * Handles a transport failure of the logout request: it raises a local network alarm tagged
 * "logout" with the error message, then fails the logout callback with a client network code.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

class LogoutServerErrorHandler(
    private val callback: ILogoutCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError(
            url = "logout",
            errMsg = error.message,
        )
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }
}
