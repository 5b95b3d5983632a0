/*
 * Fail action that the flash-login response handler passes to UnLockWebHelper.dealAccountLock; it
 * keeps the original HTTP response and reports ACCOUNT_UNLOCK_FINISH.
 */
package com.landaren.platform.account.sdk.login

import com.landaren.platform.account.sdk.callback.ILoginCallback
import com.landaren.platform.account.sdk.constant.ErrorCode
import com.landaren.platform.account.sdk.entity.LoginEntity
import com.landaren.platform.account.sdk.network.CommonResponse
import retrofit2.Response

internal class LoginByFlashAccountLockFailHandler(private val callback: ILoginCallback?, private val result: Response<CommonResponse<LoginEntity>>) : Function0<Unit> {

    override fun invoke() {
        // A missing body or message becomes an empty string, not a fallback text.
        callback?.onFailed(ErrorCode.ACCOUNT_UNLOCK_FINISH, result.body()?.message ?: "")
    }
}
