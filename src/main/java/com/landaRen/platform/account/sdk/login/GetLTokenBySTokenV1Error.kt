/*
 * Handles a failed sToken-to-ltoken request: hands the error message to
 * PorteH5logUtils.alarmLocalNetworkError, then fails the optional refresh callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * 通过sToken换取ltoken 回调失败监听
 */
internal class GetLTokenBySTokenV1Error(
    private val callback: IRefreshTokenCallback?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("getLTokenBySTokenV1", error.message)
        // The error code is derived from the Throwable by CommonResponse.clientNetErrCode; the
        // user message is fixed.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试"
        )
    }
}
