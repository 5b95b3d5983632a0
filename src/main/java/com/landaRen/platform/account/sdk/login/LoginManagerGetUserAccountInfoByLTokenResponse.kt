/*
 * Passes an ltoken account-info response to the optional callback, which gets onSuccess for a
 * success and onFailed for anything else.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginManagerGetUserAccountInfoByLTokenResponse(private val callback: ICommonCallback?) :
    (CommonResponse<Any>) -> Unit {
    override fun invoke(it: CommonResponse<Any>) {
        if (it.isSuccess) {
            callback?.onSuccess()
        } else {
            // If retCode is missing, ErrorCode.LOGIN_RESPONSE_RET_ERROR is used instead, and a
            // missing message becomes the network-error text.
            callback?.onFailed(it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR, it.message ?: "网络异常，请检查网络环境后再试")
        }
    }
}
