/*
 * Handles the result of exchanging an SToken for a token. The response flags choose one of three
 * outcomes: success, an invalid token, or any other error.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginBySTokenSuccess(
    private val stuid: String,
    private val loginType: Int?,
    private val accountType: Int?,
    private val callback: ILoginCallback?
) : (CommonResponse<GetTokenByOldTokenEntity>) -> Unit {

    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity>) {
        if (it.isSuccess) {
            // The stored account for this stuid is cleared before afterSTokenLogin runs. A null
            // loginType is cleared as UN_KNOWN.
            PorteAccountManager.clearAccount(stuid, loginType ?: LoginType.UN_KNOWN.type, true)
            LoginManager.afterSTokenLogin(loginType, accountType, it.data, callback)
        } else if (it.isTokenInvalid) {
            // An invalid token also clears the stored account. The failure code falls back to -100
            // when retCode is null.
            PorteAccountManager.clearAccount(stuid, loginType ?: LoginType.UN_KNOWN.type, true)
            callback?.onFailed(it.retCode ?: -100, it.message ?: "登录态失效，请重新登录")
        } else {
            // Other errors leave the stored account in place.
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
