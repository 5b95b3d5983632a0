/*
 * Handles a failed getCookieTokenBySToken request: it raises a local network alarm with the
 * throwable's message, then passes the client network error code and the generic network-retry
 * message to the refresh callback, if one was given.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class CookieTokenBySTokenErrorHandler(private val refreshCallback: IRefreshTokenCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("getCookieTokenBySToken", error.message)
        refreshCallback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }

}
