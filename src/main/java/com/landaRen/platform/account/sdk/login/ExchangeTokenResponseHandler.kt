/*
 * Delivers a token-exchange response to the optional callback. On success the entity is converted
 * with toAccount; otherwise the server code and message are passed on, with generic fallbacks when
 * they are missing.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.IExchangeTokenCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.TokenExchangeEntity
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * exchangeToken API的response处理
 */
internal class ExchangeTokenResponseHandler(
    private val callback: IExchangeTokenCallback?
) : (CommonResponse<TokenExchangeEntity>) -> Unit {
    override fun invoke(response: CommonResponse<TokenExchangeEntity>) {
        if (response.isSuccess) {
            // Null data gives the callback a null account rather than a failure.
            callback?.onSuccess(response.data?.toAccount())
        } else {
            callback?.onFailed(
                response.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                response.message ?: "网络异常，请检查网络环境后再试"
            )

        }
    }

}
