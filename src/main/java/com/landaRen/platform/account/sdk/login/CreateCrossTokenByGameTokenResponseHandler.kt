/*
 * Maps the create-cross-login-token-by-game-token response onto the callback; on success it passes
 * the entity's url, which is null when the response carries no data.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.CrossLoginTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * createCrossLoginTokenByGameToken API的response处理
 */
internal class CreateCrossTokenByGameTokenResponseHandler(
    private val callback: ICrossLoginCallback
) : (CommonResponse<CrossLoginTokenEntity>) -> Unit {

    override fun invoke(response: CommonResponse<CrossLoginTokenEntity>) {
        if (response.isSuccess) {
            callback.onSuccess(response.data?.url)
        } else {
            // A missing code or message falls back to the generic response error code and the
            // network-error text.
            callback.onFailed(
                response.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
