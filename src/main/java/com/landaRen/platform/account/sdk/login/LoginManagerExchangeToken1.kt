/*
 * Maps a token-exchange response onto an optional IExchangeTokenCallback. On success it passes the
 * data converted to an account, or null when data is null. On failure it passes retCode or
 * ErrorCode.LOGIN_RESPONSE_RET_ERROR, with the server message or a fixed fallback text.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.TokenExchangeEntity
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginManagerExchangeToken1(
    private val callback: IExchangeTokenCallback?
) : (CommonResponse<TokenExchangeEntity>) -> Unit {

    override fun invoke(it: CommonResponse<TokenExchangeEntity>) {
        if (it.isSuccess) {
            callback?.onSuccess(it.data?.toAccount())
        } else {
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
