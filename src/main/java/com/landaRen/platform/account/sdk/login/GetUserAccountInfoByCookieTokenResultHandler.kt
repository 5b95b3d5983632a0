/*
 * Maps the cookie-token account-info response onto the callback: a successful response calls
 * onSuccess with no data, and any other response calls onFailed.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse

internal class GetUserAccountInfoByCookieTokenResultHandler(
    private val callback: ICommonCallback?
) : Function1<CommonResponse<Any>, kotlin.Unit> {

    override fun invoke(it: CommonResponse<Any>) {
        if (it.isSuccess) {
            callback?.onSuccess()
        } else {
            // A null retCode becomes LOGIN_RESPONSE_RET_ERROR and a null message becomes the fixed
            // network-error text, so onFailed never gets nulls.
            callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }
}
