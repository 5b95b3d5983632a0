/*
 * Turns the parsed reply of the ltoken-by-stoken exchange into a refresh outcome. A non-empty
 * ltoken is saved with its expiry and then passed to onSuccess. An invalid-token reply logs the
 * current account out with LogoutType.TOKEN before failing. Every other reply fails with the
 * server's code and message. The callback is optional; saving and logout still run when it is
 * null.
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

internal class LTokenBySTokenResponseHandler(private val refreshCallback: IRefreshTokenCallback?) :
    (CommonResponse<TokenExchangeEntity>) -> Unit {
    override fun invoke(it: CommonResponse<TokenExchangeEntity>) {
        if (it.isSuccess) {
            // Null data, entity or token string all collapse to an empty string and take the
            // -20018 failure below.
            val ltoken = it.data?.tokenEntity?.tokenStr ?: ""
            // The default age is 365*24*60*60 = 31536000, one year when read as seconds, which is
            // far longer than the cookie token's two-day default.
            val maxAge = (it.data?.expireTime ?: (365 * 24 * 60 * 60L))
            if (ltoken.isEmpty()) {
                PorteLogUtils.reportWarning("refresh ltoken V2 response data err!")
                refreshCallback?.onFailed(
                    -20018,
                    "网络异常，请检查网络环境后再试"
                )
            } else {
                // Saving precedes onSuccess, so work the callback starts happens after the ltoken
                // is stored.
                PorteTokenManager.saveLToken(ltoken, maxAge)
                refreshCallback?.onSuccess(ltoken)
            }
        } else if (it.isTokenInvalid) {
            // If a custom logout handler is set, the SDK's default LoginManager.logout is skipped.
            if (PorteCustomUIHelper.getLogoutHandler() != null) {
                PorteCustomUIHelper.getLogoutHandler()?.invoke(
                    LogoutType.TOKEN,
                    PorteAccountManager.getLoggedAccount()
                )
            } else {
                // 如果未配置自定义Logout处理逻辑，则使用SDK默认的退出逻辑
                LoginManager.logout(LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null)
            }
            // The callback is told only after logout; -100 and the re-login message fill in for a
            // null retCode or message.
            refreshCallback?.onFailed(
                it.retCode ?: -100,
                it.message ?: "登录态失效，请重新登录"
            )
        } else {
            refreshCallback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
