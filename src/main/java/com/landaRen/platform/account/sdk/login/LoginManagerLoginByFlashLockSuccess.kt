/*
 * Runs after the account-unlock step of flash login passes. It does not complete a login; instead
 * it reports onFailed with ErrorCode.ACCOUNT_UNLOCK_FINISH.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import retrofit2.Response

internal class LoginManagerLoginByFlashLockSuccess(
    private val callback: ILoginCallback?,
    private val retrofitResponse: Response<CommonResponse<LoginEntity>>
) :
    () -> Unit {
    override fun invoke() {
        // The message comes from the response captured at construction and becomes an empty string
        // when the body or its message is null.
        callback?.onFailed(
            ErrorCode.ACCOUNT_UNLOCK_FINISH,
            retrofitResponse.body()?.message
                ?: ""
        )
    }
}
