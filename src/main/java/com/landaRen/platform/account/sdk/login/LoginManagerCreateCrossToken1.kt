/*
 * Maps a cross-login token response onto a non-null ICrossLoginCallback. On success the callback
 * gets the URL from the data, or null when data is null. Otherwise it gets retCode, falling back
 * to ErrorCode.LOGIN_RESPONSE_RET_ERROR, and the server message or a fixed network-error text.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICrossLoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.CrossLoginTokenEntity
import com.landaren.platform.account.sdk.network.CommonResponse

internal class LoginManagerCreateCrossToken1(
    private val callback: ICrossLoginCallback
) : (CommonResponse<CrossLoginTokenEntity>) -> Unit {

    override fun invoke(response: CommonResponse<CrossLoginTokenEntity>) {
        if (response.isSuccess) {
            callback.onSuccess(response.data?.url)
        } else {
            callback.onFailed(
                response.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                response.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
