/*
 * Turns the parsed reply of the cookie-token-by-stoken exchange into a refresh outcome. A
 * non-empty token is stored with its expiry and then handed to the callback. An invalid-token
 * reply logs the current account out with LogoutType.TOKEN and then reports failure. Any other
 * reply fails with the server's code and message. The callback may be null; storing and logout
 * still happen without it.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.entity.TokenExchangeEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteLogUtils

internal class CookieTokenBySTokenResponseHandler(private val refreshCallback: IRefreshTokenCallback?) :
    (CommonResponse<TokenExchangeEntity>) -> Unit {
    override fun invoke(it: CommonResponse<TokenExchangeEntity>) {
        if (it.isSuccess) {
            // A missing data object, token entity or token string all become an empty string, so
            // each of them ends in the -20018 failure below instead of throwing.
            val cookieToken = it.data?.tokenEntity?.tokenStr ?: ""
            // Without a server expireTime the age defaults to 2*24*60*60 = 172800, which is two
            // days when read as seconds.
            val maxAge = (it.data?.expireTime ?: (2 * 24 * 60 * 60L))
            if (cookieToken.isEmpty()) {
                PorteLogUtils.reportWarning("refresh cookie token V2 response data err!")
                refreshCallback?.onFailed(
                    -20018,
                    "网络异常，请检查网络环境后再试"
                )
            } else {
                // The token is saved before onSuccess is called, so anything the callback triggers
                // runs after the save.
                PorteTokenManager.saveCookieToken(cookieToken, maxAge)
                refreshCallback?.onSuccess(cookieToken)
            }
        } else if (it.isTokenInvalid) {
            // A configured logout handler replaces the SDK logout entirely; either path receives
            // the currently logged account.
            if (PorteCustomUIHelper.getLogoutHandler() != null) {
                PorteCustomUIHelper.getLogoutHandler()?.invoke(
                    LogoutType.TOKEN,
                    PorteAccountManager.getLoggedAccount()
                )
            } else {
                // 如果未配置自定义Logout处理逻辑，则使用SDK默认的退出逻辑
                LoginManager.logout(
                    LogoutType.TOKEN,
                    PorteAccountManager.getLoggedAccount(), null
                )
            }
            // Logout runs before the failure is reported; -100 and the re-login message are used
            // only when the server leaves retCode or message null.
            refreshCallback?.onFailed(
                it.retCode ?: -100,
                it.message ?: "登录态失效，请重新登录"
            )
        } else {
            // Any other non-success reply leaves the account logged in; a null retCode falls back
            // to ErrorCode.LOGIN_RESPONSE_RET_ERROR.
            refreshCallback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
