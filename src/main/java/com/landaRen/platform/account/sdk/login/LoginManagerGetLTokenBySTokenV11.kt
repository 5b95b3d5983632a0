/*
 * Handles the raw Retrofit response of the v1 ltoken exchange. A successful body with a non-empty
 * lToken is stored together with the set-cookie header and passed to the callback. A token-invalid
 * body triggers a TOKEN logout, and other outcomes are reported as failure. No expiry is read from
 * the payload.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.PorteTokenManager
import com.landaren.platform.account.sdk.callback.IRefreshTokenCallback
import com.landaren.platform.account.sdk.constant.LogoutType
import com.landaren.platform.account.sdk.entity.GetLTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import com.landaren.platform.account.sdk.ui.PorteCustomUIHelper
import com.landaren.platform.account.sdk.utils.PorteLogUtils
import retrofit2.Response

/**
 * 通过stoken换取ltoken v1
 */
internal class LoginManagerGetLTokenBySTokenV11(private val callback: IRefreshTokenCallback?) :
    (Response<CommonResponse<GetLTokenEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<GetLTokenEntity>>) {
        // A null body() from a non-2xx response fails both checks and reaches the last branch.
        if (it.body()?.isSuccess == true) {
            val lToken: String? = it.body()?.data?.lToken
            if (!lToken.isNullOrEmpty()) {
                // headers()["set-cookie"] yields the last matching header, or null if absent.
                PorteTokenManager.saveLTokenV1(lToken, it.headers()["set-cookie"])
                callback?.onSuccess(lToken)
            } else {
                PorteLogUtils.reportWarning("refresh ltoken response data err!")
                // An empty or null lToken in a successful body fails with -20018.
                callback?.onFailed(
                    -20018,
                    "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
                )
            }
        } else if (it.body()?.isTokenInvalid == true) {
            // The custom logout handler takes precedence, and LoginManager.logout runs only
            // without one.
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
                it.body()?.retCode ?: -100,
                it.body()?.message ?: "\u767b\u5f55\u6001\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55"
            )
        } else {
            // Unlike the cookie-token v1 handler, this falls back to it.code(), the HTTP status.
            // For example, a 503 response with no body reports 503.
            callback?.onFailed(
                it.body()?.retCode ?: it.code(),
                it.body()?.message ?: "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u73af\u5883\u540e\u518d\u8bd5"
            )
        }
    }
}
