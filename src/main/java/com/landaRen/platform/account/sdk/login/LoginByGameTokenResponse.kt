/*
 * Routes the game_token exchange response for a stored account. On success, the new token data
 * goes to LoginManager.afterGameTokenLogin along with the saved account details. An invalid-token
 * response clears that account through PorteAccountManager and fails the callback. Any other
 * response only fails the callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * 通过game_token换取token 回调结果监听
 */
internal class LoginByGameTokenResponse(
    private val activity: Activity,
    private val accountId: Int,
    private val loginType: Int?,
    private val accountType: Int?,
    private val nickName: String?,
    private val callback: ILoginCallback?,
) : (CommonResponse<GetTokenByOldTokenEntity>) -> Unit {

    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity>) {
        // Branches are tested in order, so isSuccess wins over isTokenInvalid if both hold.
        when {
            it.isSuccess -> {
                // accountId is converted to a string, so 42 becomes "42", matching the
                // clearAccount call below.
                LoginManager.afterGameTokenLogin(
                    activity,
                    accountId.toString(),
                    loginType,
                    accountType,
                    nickName,
                    it.data,
                    callback
                )
            }
            it.isTokenInvalid -> {
                // A null loginType falls back to LoginType.UN_KNOWN.type.
                PorteAccountManager.clearAccount(
                    accountId.toString(),
                    loginType ?: LoginType.UN_KNOWN.type,
                    true
                )
                // Missing fields default to -100 and a re-login message rather than the generic
                // network text.
                callback?.onFailed(
                    it.retCode ?: -100,
                    it.message ?: "登录态失效，请重新登录"
                )
            }
            else -> {
                callback?.onFailed(
                    it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}
