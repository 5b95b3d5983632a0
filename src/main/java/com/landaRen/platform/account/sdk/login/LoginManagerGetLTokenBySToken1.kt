/*
 * Handles a parsed token-exchange response for the ltoken, mirroring the cookie-token handler but
 * saving through PorteTokenManager.saveLToken. On success it stores the token with its expiry and
 * reports it. A token-invalid response triggers a TOKEN logout before failure is reported, and any
 * other response reports the server's code and message.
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

/**
 * With a null callback, saving and logout still happen, and only the report is skipped.
 */
internal class LoginManagerGetLTokenBySToken1(private val callback: IRefreshTokenCallback?) :
    (CommonResponse<TokenExchangeEntity>) -> Unit {
    override fun invoke(it: CommonResponse<TokenExchangeEntity>) {
        if (it.isSuccess) {
            val lToken = it.data?.tokenEntity?.tokenStr
            // When the payload has no expireTime, 31536000L is stored instead. This default
            // differs from the cookie-token handler's 172800L.
            val expireTime = it.data?.expireTime ?: 31536000L
            // A success whose token is null or empty stores nothing and fails with -20018.
            if (lToken != null && lToken.isEmpty().not()) {
                PorteTokenManager.saveLToken(lToken, expireTime)
                callback?.onSuccess(lToken)
            } else {
                PorteLogUtils.reportWarning("refresh ltoken V2 response data err!")
                callback?.onFailed(
                    -20018,
                    "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
                )
            }
        } else if (it.isTokenInvalid) {
            // A custom logout handler wins over LoginManager.logout, and exactly one of them runs.
            if (PorteCustomUIHelper.getLogoutHandler() != null) {
                PorteCustomUIHelper.getLogoutHandler()?.invoke(
                    LogoutType.TOKEN, PorteAccountManager.getLoggedAccount()
                )
            } else {
                LoginManager.logout(
                    LogoutType.TOKEN, PorteAccountManager.getLoggedAccount(), null
                )
            }
            // Missing retCode becomes -100.
            callback?.onFailed(
                it.retCode ?: -100,
                it.message ?: "\u767b\u5f55\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
            )
        } else {
            // Other failures fall back to ErrorCode.LOGIN_RESPONSE_RET_ERROR.
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
            )
        }
    }
}
