/*
 * Maps the create-cross-login-token response onto the callback. On success it passes the url,
 * which is null when there is no data; otherwise it passes the server code and message.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.CrossLoginTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * get cross token API的response处理
 */
internal class CreateCrossTokenResponseHandler(
    private val callback: ICrossLoginCallback
) : (CommonResponse<CrossLoginTokenEntity>) -> Unit {
    override fun invoke(response: CommonResponse<CrossLoginTokenEntity>) {
        if (response.isSuccess) {
            callback.onSuccess(response.data?.url)
        } else {
            // A null code or message is replaced by the generic response error code and the
            // network-error text.
            callback.onFailed(
                response.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
