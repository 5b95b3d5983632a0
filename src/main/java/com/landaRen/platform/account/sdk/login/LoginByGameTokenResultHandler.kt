/*
 * Routes the game-token login response three ways. Success finishes login through
 * LoginManager.afterGameTokenLogin, an invalid token clears the stored account before failing, and
 * any other error only fails. The constructor fields carry the account context of the request, so
 * the handler can act on that account after the call returns.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

/** 请求登录接口结果. */
internal class LoginByGameTokenResultHandler(
    private val activity: Activity?,
    private val accountId: Int,
    private val loginType: Int?,
    private val accountType: Int?,
    private val nickName: String?,
    private val callback: ILoginCallback?
) : Function1<CommonResponse<GetTokenByOldTokenEntity>, kotlin.Unit> {

    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity>) {
        if (it.isSuccess) {
            // accountId is passed on as a string, and data is handed over as is, even when null.
            LoginManager.afterGameTokenLogin(
                activity,
                accountId.toString(),
                loginType,
                accountType,
                nickName,
                it.data,
                callback
            )
        } else if (it.isTokenInvalid) {
            // Runs before onFailed, so the account is already cleared when the callback sees the
            // failure; a null loginType falls back to UN_KNOWN's type.
            PorteAccountManager.clearAccount(
                accountId.toString(),
                loginType ?: LoginType.UN_KNOWN.type,
                true
            )
            // The fallbacks here differ from the generic branch: a fixed -100 code and a re-login
            // message.
            callback?.onFailed(
                it.retCode ?: -100,
                it.message ?: "登录态失效，请重新登录"
            )
        } else {
            // Any other failure uses LOGIN_RESPONSE_RET_ERROR and the network-error text when the
            // response lacks them.
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }

    }
}
