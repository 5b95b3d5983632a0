/*
 * Handles the response to exchanging a game token for login tokens. On success, the account
 * details given at construction and the returned data go to LoginManager.afterGameTokenLogin. On
 * failure, an invalid token clears the stored account before the callback fails, and any other
 * failure only fails the callback.
 */
package com.landaren.platform.account.sdk.login

import android.app.Activity
import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginManagerLoginByGameTokenResponse(
    private val activity: Activity,
    private val accountId: Int,
    private val loginType: Int?,
    private val accountType: Int?,
    private val nickName: String?,
    private val callback: ILoginCallback?
) : (CommonResponse<GetTokenByOldTokenEntity>) -> Unit {
    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity>) {
        if (it.isSuccess) {
            // accountId is stored as an Int but is passed on as a string, both here and when the
            // account is cleared.
            LoginManager.afterGameTokenLogin(
                activity,
                accountId.toString(), loginType, accountType, nickName, it.data, callback
            )
        } else {
            // When the token is invalid, the account with this id is cleared; a null loginType
            // becomes LoginType.UN_KNOWN.type. The failure then uses -100 if no retCode was
            // returned.
            if (it.isTokenInvalid) {
                PorteAccountManager.clearAccount(
                    accountId.toString(),
                    loginType ?: LoginType.UN_KNOWN.type,
                    true
                )
                callback?.onFailed(
                    it.retCode ?: -100,
                    it.message ?: "登录态失效，请重新登录"
                )
            } else {
                callback?.onFailed(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message ?: "网络异常，请检查网络环境后再试")
            }
        }
    }
}
