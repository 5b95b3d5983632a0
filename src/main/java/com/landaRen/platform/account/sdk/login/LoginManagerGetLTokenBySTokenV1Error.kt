/*
 * Handles a failed getLTokenBySTokenV1 request. It raises a local network-error alarm with the
 * throwable's message, then reports a client network error code and a fixed network message to the
 * optional refresh callback.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LoginManagerGetLTokenBySTokenV1Error(private val callback: IRefreshTokenCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("getLTokenBySTokenV1", error.message)
        // 网络异常，拉取ltoken失败，进行提示
        callback?.onFailed(CommonResponse.clientNetErrCode(error), "网络异常，请检查网络环境后再试")
    }
}
