/*
 * Turns a thrown error from the token-exchange request into a local network alarm and a failure
 * callback that carries a client network code.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class ExchangeTokenErrorHandler(
    private val callback: IExchangeTokenCallback?
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("exchangeToken", error.message)
        // The callback may be null, and the alarm is still raised when it is.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }

}
