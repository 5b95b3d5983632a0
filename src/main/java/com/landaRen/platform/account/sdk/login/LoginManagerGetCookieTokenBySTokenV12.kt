/*
 * Handles a thrown error from the v1 cookie-token request. It logs the throwable's message under
 * "getCookieTokenBySTokenV1", a tag distinct from the non-v1 one, then reports failure with the
 * code CommonResponse.clientNetErrCode derives from the throwable.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.utils.PorteH5logUtils

/**
 * 通过stoken换取cookie_token v1
 */
internal class LoginManagerGetCookieTokenBySTokenV12(private val callback: IRefreshTokenCallback?) :
    (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        PorteH5logUtils.alarmLocalNetworkError(
            "getCookieTokenBySTokenV1", error.message
        )
        // The callback is optional, so with null only the log call has an effect.
        callback?.onFailed(
            CommonResponse.clientNetErrCode(error),
            "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
        )
    }
}
