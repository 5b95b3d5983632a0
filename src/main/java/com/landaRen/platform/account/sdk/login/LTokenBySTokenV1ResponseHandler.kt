/*
 * Handles the raw Retrofit response of the v1 ltoken exchange. A successful body with a non-empty
 * lToken is saved together with the response's set-cookie header, then passed to onSuccess. An
 * invalid-token body logs the account out, through the custom handler or LoginManager, before
 * failing the callback. Anything else fails with the body's code and message. A null body, which
 * Retrofit gives for non-2xx replies, always ends in the last branch.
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

internal class LTokenBySTokenV1ResponseHandler(private val refreshCallback: IRefreshTokenCallback?) :
    (Response<CommonResponse<GetLTokenEntity>>) -> Unit {
    override fun invoke(it: Response<CommonResponse<GetLTokenEntity>>) {
        if (it.body()?.isSuccess == true) {
            val ltoken = it.body()?.data?.lToken ?: ""
            if (ltoken.isEmpty()) {
                PorteLogUtils.reportWarning("refresh ltoken response data err!")
                refreshCallback?.onFailed(
                    -20018,
                    "网络异常，请检查网络环境后再试"
                )
            } else {
                // The set-cookie lookup is case-insensitive and returns the last matching header
                // value, or null if the reply carried none.
                PorteTokenManager.saveLTokenV1(ltoken, it.headers()["set-cookie"])
                refreshCallback?.onSuccess(ltoken)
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
            refreshCallback?.onFailed(
                it.body()?.retCode ?: -100,
                it.body()?.message ?: "登录态失效，请重新登录"
            )
        } else {
            // A missing retCode here falls back to the HTTP status, so a 500 reply with no body
            // reports 500 rather than a fixed SDK code.
            refreshCallback?.onFailed(
                it.body()?.retCode ?: it.code(),
                it.body()?.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
