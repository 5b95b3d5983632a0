/*
 * Handles a thrown error from the token exchange. It logs a local network alarm, then calls
 * onFailed directly on the optional callback, without posting to the main looper, using a code
 * derived from the throwable.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LoginManagerExchangeToken2(
    private val callback: IExchangeTokenCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("exchangeToken", error.message)
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
