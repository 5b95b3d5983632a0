/*
 * Maps an ltoken user-info response to the optional callback, firing onSuccess on success and
 * onFailed otherwise; the response data is dropped.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ICommonCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.network.CommonResponse

/**
 * 通过ltoken换取用户信息 回调结果监听
 */
internal class GetUserAccountInfoByLTokenResult(private val callback: ICommonCallback?) :
    (CommonResponse<Any>) -> Unit {

    override fun invoke(it: CommonResponse<Any>) {
        // A null retCode becomes ErrorCode.LOGIN_RESPONSE_RET_ERROR, and a null message becomes
        // the generic network text.
        when {
            it.isSuccess -> callback?.onSuccess()
            else -> callback?.onFailed(
                it.retCode ?: ErrorCode.LOGIN_RESPONSE_RET_ERROR,
                it.message ?: "网络异常，请检查网络环境后再试"
            )
        }
    }

}
