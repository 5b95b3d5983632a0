/*
 * Handles a thrown error from the create-cross-login-token-by-game-token request. It raises a
 * local network alarm under that API name, then fails the required callback with a client network
 * code derived from the error and a fixed message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * createCrossLoginTokenByGameToken API的error处理
 */
internal class CreateCrossTokenByGameTokenErrorHandler(
    private val callback: ICrossLoginCallback
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("createCrossLoginTokenByGameToken", error.message)
        callback.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }

}
