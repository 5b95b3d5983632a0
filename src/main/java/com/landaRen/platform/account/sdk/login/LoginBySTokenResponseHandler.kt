/*
 * Turns the sToken login response into either a finished login or a failure callback. On success,
 * and also when the response marks the token invalid, PorteAccountManager.clearAccount is called
 * first with stuid and the login type. On success, loginType, accountType and the response data
 * then go to LoginManager.afterSTokenLogin.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.constant.LoginType
import com.landaren.platform.account.sdk.entity.GetTokenByOldTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * @Description sToken登录的请求结果处理逻辑
 */
internal class LoginBySTokenResponseHandler(
    private val stuid: String?,
    private val loginType: Int?,
    private val accountType: Int?,
    private val callback: ILoginCallback?
) : Function1<CommonResponse<GetTokenByOldTokenEntity>, Unit> {
    override fun invoke(it: CommonResponse<GetTokenByOldTokenEntity>) {
        if (it.isSuccess) {
            // A null loginType falls back to LoginType.UN_KNOWN.type, both here and in the
            // invalid-token branch.
            PorteAccountManager.clearAccount(stuid, loginType ?: LoginType.UN_KNOWN.type, true)

            LoginManager.afterSTokenLogin(loginType, accountType, it.data, callback)
        } else {
            if (it.isTokenInvalid) {
                PorteAccountManager.clearAccount(stuid, loginType ?: LoginType.UN_KNOWN.type, true)

                // Without a retCode, an invalid token reports -100. The other failure branch falls
                // back to ErrorCode.LOGIN_RESPONSE_RET_ERROR instead.
                callback?.onFailed(
                    it.retCode ?: -100,
                    it.message ?: "登录态失效，请重新登录"
                )
            } else {
                callback?.onFailed(
                    it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                    it.message ?: "网络异常，请检查网络环境后再试"
                )
            }
        }
    }
}
