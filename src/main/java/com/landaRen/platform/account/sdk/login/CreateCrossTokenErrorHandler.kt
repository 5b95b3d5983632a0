/*
 * Handles a thrown error from the create-cross-login-token request the same way as the game-token
 * variant; only the API name given to the alarm log differs.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * get cross token API的error处理
 */
internal class CreateCrossTokenErrorHandler(
    private val callback: ICrossLoginCallback
) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("createCrossLoginToken", error.message)

        callback.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }

}
