/*
 * Handles a thrown error from the ltoken request. It logs the throwable's message under
 * "getLTokenBySToken", then reports failure to the optional callback with a code that
 * CommonResponse.clientNetErrCode derives from the throwable.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

internal class LoginManagerGetLTokenBySToken2(private val callback: IRefreshTokenCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError(
            "getLTokenBySToken", error.message
        )
        // The message is fixed, whatever the throwable was.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
        )
    }
}
