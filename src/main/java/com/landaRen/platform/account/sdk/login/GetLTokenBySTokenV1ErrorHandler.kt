/*
 * Handles a failed getLTokenBySTokenV1 request by raising a local network alarm with the
 * throwable's message, then failing the callback with a code derived from the error.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/** 网络错误回调. */
internal class GetLTokenBySTokenV1ErrorHandler(private val callback: IRefreshTokenCallback?) : Function1<Throwable, kotlin.Unit> {

    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError("getLTokenBySTokenV1", error.message)
        // Only this call is null-guarded, so the alarm above fires even when no callback was
        // given.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "网络异常，请检查网络环境后再试"
        )
    }
}
