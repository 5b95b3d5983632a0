/*
 * Turns the logout server response into a logout callback result. Only a successful response with
 * deleteAccount set clears the stored account for mid and loginType; failures leave local data
 * untouched.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.PorteAccountManager
import com.landaren.platform.account.sdk.callback.ILogoutCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse

class LogoutServerHandler(
    private val deleteAccount: Boolean,
    private val mid: String,
    private val loginType: Int,
    private val callback: ILogoutCallback?
) : (CommonResponse<Any>) -> Unit {

    override fun invoke(it: CommonResponse<Any>) {
        if (it.isSuccess) {
            if (deleteAccount) {
                PorteAccountManager.clearAccount(mid, loginType, true)
            }
            callback?.onSuccess()
        } else if (it.isTokenInvalid) {
            // Token-invalid keeps the server code, falling back to -100 only when retCode is null.
            callback?.onFailed(it.retCode ?: -100, it.message ?: "登录态失效，请重新登录")
        } else {
            callback?.onFailed(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message ?: "网络异常，请检查网络环境后再试")
        }
    }
}
