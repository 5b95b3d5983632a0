/*
 * Handles the raw Retrofit response of the v1 cookie-token exchange by reading the wrapped
 * CommonResponse from its body. It has no expiry value; instead, a non-empty token is stored
 * together with the response's set-cookie header and then given to the callback. An invalid-token
 * body first logs the account out, through the custom handler or LoginManager, and then fails the
 * callback. Every other case fails with the body's code and message, or with fallbacks when they
 * are absent.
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

internal class CookieTokenBySTokenV1ResponseHandler(private val refreshCallback: IRefreshTokenCallback?) :
    (Response<CommonResponse<GetCookieTokenEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<GetCookieTokenEntity>>) {
        // Retrofit leaves body() null for a non-2xx HTTP reply, so such replies fail both `==
        // true` checks and land in the last branch.
        if (it.body()?.isSuccess == true) {
            val ctoken = it.body()?.data?.cookieToken ?: ""
            if (ctoken.isEmpty()) {
                PorteLogUtils.reportWarning("refresh cookie token response data err!")
                refreshCallback?.onFailed(
                    -20018,
                    "网络异常，请检查网络环境后再试"
                )
            } else {
                // headers()["set-cookie"] matches the name case-insensitively and yields the last
                // such header value, or null when none was sent.
                PorteTokenManager.saveCookieTokenV1(ctoken, it.headers()["set-cookie"])
                refreshCallback?.onSuccess(ctoken)
            }
        } else if (it.body()?.isTokenInvalid == true) {
            if (PorteCustomUIHelper.getLogoutHandler() != null) {
                PorteCustomUIHelper.getLogoutHandler()?.invoke(
                    LogoutType.TOKEN,
                    PorteAccountManager.getLoggedAccount()
                )
            } else {
                // 如果未配置自定义Logout处理逻辑，则使用SDK默认的退出逻辑
                LoginManager.logout(LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null)
            }
            // The logout above has already run by the time the callback hears of the failure.
            refreshCallback?.onFailed(
                it.body()?.retCode ?: -100,
                it.body()?.message ?: "登录态失效，请重新登录"
            )
        } else {
            // A missing body gives ErrorCode.LOGIN_RESPONSE_RET_ERROR and the network-retry
            // message, whatever the HTTP status was.
            refreshCallback?.onFailed(
                it.body()?.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
