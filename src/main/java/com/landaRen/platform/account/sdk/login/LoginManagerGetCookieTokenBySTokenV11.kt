/*
 * Handles the raw Retrofit response of the v1 cookie-token exchange, so the payload is read from
 * body() and the HTTP headers are also available. On success it stores the token together with the
 * response's set-cookie header and passes the token to the callback. A token-invalid body causes a
 * TOKEN logout, and anything else is reported as failure. Unlike the parsed-response handler, it
 * reads no expiry from the payload.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.entity.GetCookieTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import retrofit2.Response

/**
 * 通过stoken换取cookie_token v1
 */
internal class LoginManagerGetCookieTokenBySTokenV11(private val callback: IRefreshTokenCallback?) :
    (Response<CommonResponse<GetCookieTokenEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<GetCookieTokenEntity>>) {
        // Retrofit returns a null body() for non-2xx responses, and the == true comparison sends
        // that case down to the later branches instead of throwing. With no body, both checks fail
        // and the last branch runs.
        if (it.body()?.isSuccess == true) {
            val cookieToken: String? = it.body()?.data?.cookieToken
            // isNullOrEmpty smart-casts cookieToken to a non-null String for the save and the
            // callback.
            if (!cookieToken.isNullOrEmpty()) {
                // headers()["set-cookie"] looks the name up case-insensitively and returns the
                // last such header, or null if there is none.
                PorteTokenManager.saveCookieTokenV1(cookieToken, it.headers()["set-cookie"])
                callback?.onSuccess(cookieToken)
            } else {
                PorteLogUtils.reportWarning("refresh cookie token response data err!")
                // Same malformed-success code, -20018, as the parsed-response handler.
                callback?.onFailed(
                    -20018,
                    "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
                )
            }
        } else if (it.body()?.isTokenInvalid == true) {
            // Same order as the parsed-response handler: first a custom handler, otherwise
            // LoginManager.logout, then the failure report.
            if (PorteCustomUIHelper.getLogoutHandler() != null) {
                PorteCustomUIHelper.getLogoutHandler()?.invoke(
                    LogoutType.TOKEN, PorteAccountManager.getLoggedAccount()
                )
            } else {
                LoginManager.logout(
                    LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null
                )
            }
            // With a body that lacks retCode, the code falls back to -100.
            callback?.onFailed(
                it.body()?.retCode ?: -100,
                it.body()?.message ?: "\u767b\u5f55\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
            )
        } else {
            // When the body is null, the code falls back to ErrorCode.LOGIN_RESPONSE_RET_ERROR,
            // not the HTTP status. For example, a 500 response with no body reports that constant.
            callback?.onFailed(
                it.body()?.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.body()?.message ?: "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
            )
        }
    }
}
